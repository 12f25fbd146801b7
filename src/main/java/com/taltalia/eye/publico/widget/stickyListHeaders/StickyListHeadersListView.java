/*
 * Wraps a StickyListHeadersAdapter in SectionAdapter, which forwards counts, items and ids
 * unchanged and builds each row as a vertical stack of an optional header and the adapter's own
 * view. Change notifications from the wrapped adapter are relayed so the list refreshes with it.
 */
package com.taltalia.eye.publico.widget.stickyListHeaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView that shows a section header above the first row of each section of a
 * StickyListHeadersAdapter. Positions are the adapter's own, so clicks map straight to its rows.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads ListView.setAdapter(ListAdapter) rather than overriding it, so wrapping happens
     * only when the argument's static type is StickyListHeadersAdapter; null clears the adapter.
     */
    public void setAdapter(final StickyListHeadersAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SectionAdapter(adapter));
    }

    private static class SectionAdapter extends BaseAdapter {
        private final StickyListHeadersAdapter adapter;

        SectionAdapter(StickyListHeadersAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            // A header is added when the row opens a section, meaning the first row or a row whose
            // header id differs from the previous one; ids A, A, B give headers at rows 0 and 2.
            if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
                row.addView(adapter.getHeaderView(position, null, row));
            }
            row.addView(adapter.getView(position, null, row));
            return row;
        }
    }
}
