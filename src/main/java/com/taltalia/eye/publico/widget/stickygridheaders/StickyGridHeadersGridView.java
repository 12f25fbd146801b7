/*
 * When the adapter implements HeaderProvider, setAdapter wraps it in SectionAdapter, which lays
 * out a flat list of header, filler and item cells sized to the column count. itemAt maps a grid
 * position back to an item index for the click listeners. The cells are rebuilt whenever the
 * column count changes, whether through setNumColumns or through the count the grid measures, and
 * whenever the wrapped adapter reports a change.
 */
package com.taltalia.eye.publico.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid whose adapter, when it is a HeaderProvider, is shown in sections: each section starts a new
 * row with its header in the first cell, the rest of that row and of the section's last row left
 * empty. Click listeners receive the adapter's own item positions; headers and gaps are not
 * clickable.
 */
public class StickyGridHeadersGridView extends GridView {
    private static final int FILLER = -1;
    private int columns; // set through setNumColumns, which GridView's constructor calls
    private SectionAdapter sections;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // AUTO_FIT and other values below 1 become 1 here; onMeasure later replaces that with the
        // count the grid actually computed.
        columns = Math.max(1, numColumns);
        super.setNumColumns(numColumns);
        if (sections != null) sections.rebuild();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measured = getNumColumns();
        // Rebuilds only when the measured count differs, so a stable layout does not reset the
        // cells on every measure pass.
        if (measured > 0 && measured != columns) {
            columns = measured;
            if (sections != null) sections.rebuild();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adapters without HeaderProvider are passed through and sections stays null, which makes
        // itemAt return the position unchanged.
        sections = adapter instanceof HeaderProvider ? new SectionAdapter(adapter) : null;
        super.setAdapter(sections != null ? sections : adapter);
    }

    private int itemAt(int position) {
        return sections == null ? position : sections.cells.get(position);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : (parent, view, position, id) -> {
            // Header and filler cells map to negative values and are dropped; items reach the
            // listener with the wrapped adapter's position.
            if (itemAt(position) >= 0) listener.onItemClick(parent, view, itemAt(position), id);
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        // Returns false for non-item cells, so the long press is not consumed.
        super.setOnItemLongClickListener(listener == null ? null : (parent, view, position, id) ->
                itemAt(position) >= 0 && listener.onItemLongClick(parent, view, itemAt(position), id));
    }

    /** Cells: an item index, FILLER, or -(index + 2) for the header of the section starting there. */
    private class SectionAdapter extends BaseAdapter {
        private final ListAdapter inner;
        private final List<Integer> cells = new ArrayList<>();

        SectionAdapter(ListAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                }
            });
            build();
        }

        private void build() {
            cells.clear();
            HeaderProvider headers = (HeaderProvider) inner;
            for (int i = 0; i < inner.getCount(); i++) {
                if (i == 0 || headers.getHeaderId(i) != headers.getHeaderId(i - 1)) {
                    fillRow();
                    // With 3 columns and header ids A, A, B, B, B the cells are H0 F F | 0 1 F |
                    // H2 F F | 2 3 4, where H0 is -2 and H2 is -4; the +2 keeps header codes clear
                    // of FILLER (-1) and of item 0.
                    cells.add(-(i + 2));
                    // Padding after the header leaves it alone on its row and starts the section's
                    // items on the next row.
                    fillRow();
                }
                cells.add(i);
            }
        }

        /**
         * Pads with FILLER up to the next multiple of columns; adds nothing when the row is
         * already complete.
         */
        private void fillRow() {
            while (cells.size() % columns != 0) cells.add(FILLER);
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? inner.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? inner.getItemId(cell) : position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return cells.get(position) >= 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two extra view types, the inner count for headers and the inner count plus 1 for
            // fillers, so recycled views never cross between kinds.
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell >= 0) return inner.getItemViewType(cell);
            return inner.getViewTypeCount() + (cell == FILLER ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            if (cell >= 0) return inner.getView(cell, convertView, parent);
            // -cell - 2 recovers the item index the header belongs to, e.g. -(-4) - 2 = 2.
            if (cell != FILLER) return ((HeaderProvider) inner).getHeaderView(-cell - 2, convertView, parent);
            return convertView != null ? convertView : new View(parent.getContext());
        }
    }
}
