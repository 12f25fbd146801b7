// Stand-in for com.timmy.tdialog.list.TListDialog (the TDialog library, not served by Maven
// Central): a TDialog whose layout holds a RecyclerView, filled with the builder's TBaseAdapter in
// a LinearLayoutManager of the given orientation.
package com.timmy.tdialog.list;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.TBaseAdapter;

public class TListDialog extends TDialog {
    private TBaseAdapter<?> adapter;
    private TBaseAdapter.OnAdapterItemClickListener<?> itemClickListener;
    private int orientation = RecyclerView.VERTICAL;

    public TListDialog() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void bindView(View view) {
        RecyclerView list = findList(view);
        if (list == null) throw new IllegalStateException("the list dialog layout has no RecyclerView");
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), orientation, false));
        if (adapter != null) {
            adapter.setTDialog(this);
            ((TBaseAdapter) adapter).setOnAdapterItemClickListener(itemClickListener);
            list.setAdapter(adapter);
        }
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static class Builder {
        private final TListDialog dialog = new TListDialog();

        public Builder(FragmentManager fragmentManager) {
            dialog.fragmentManager = fragmentManager;
        }

        public Builder setScreenWidthAspect(Context context, float aspect) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            dialog.width = (int) (metrics.widthPixels * aspect);
            return this;
        }

        public Builder setScreenHeightAspect(Context context, float aspect) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            dialog.height = (int) (metrics.heightPixels * aspect);
            return this;
        }

        public Builder setGravity(int gravity) {
            dialog.gravity = gravity;
            return this;
        }

        public Builder setAdapter(TBaseAdapter<?> adapter) {
            dialog.adapter = adapter;
            return this;
        }

        public Builder setOnAdapterItemClickListener(TBaseAdapter.OnAdapterItemClickListener<?> listener) {
            dialog.itemClickListener = listener;
            return this;
        }

        public Builder setListLayoutRes(int layoutRes, int orientation) {
            dialog.layoutRes = layoutRes;
            dialog.orientation = orientation;
            return this;
        }

        public TListDialog create() {
            return dialog;
        }
    }
}
