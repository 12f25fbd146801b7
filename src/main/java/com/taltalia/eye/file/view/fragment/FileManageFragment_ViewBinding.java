/*
 * Binds the file grid, the bottom menu and the four bottom-menu buttons of FileManageFragment to
 * its fields, after the superclass has bound the title bar. Clicks on select-all, save, share and
 * delete all pass through a debouncing listener to the fragment's onViewClicked, which tells them
 * apart by view id. Those four views are kept here so unbind can remove their listeners after
 * nulling the fragment's fields. unbind then releases the superclass bindings, and it throws if
 * called a second time.
 */
package com.taltalia.eye.file.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseFragment_ViewBinding;
import com.taltalia.eye.publico.widget.stickygridheaders.StickyGridHeadersGridView;

public class FileManageFragment_ViewBinding extends TitlebarBaseFragment_ViewBinding {

    /**
     * Set to null in unbind; that null value marks the bindings as cleared.
     */
    private FileManageFragment target;
    /**
     * Kept only so unbind can detach the click listeners attached in the constructor.
     */
    private View allSelectView;
    private View saveLocalView;
    private View shareView;
    private View deleteView;

    @UiThread
    public FileManageFragment_ViewBinding(FileManageFragment target, View source) {
        super(target, source);
        this.target = target;
        // The grid and the bottom menu are bound as fields only; the fragment sets up item clicks
        // on the grid itself.
        target.sgvFileGrid = Utils.findRequiredViewAsType(source, R.id.sgv_file_file_grid, "field 'sgvFileGrid'", StickyGridHeadersGridView.class);
        // The description string names the field and method in the exception thrown when the
        // layout lacks this id.
        View view = Utils.findRequiredView(source, R.id.iv_file_all_select, "field 'ivAllSelect' and method 'onViewClicked'");
        target.ivAllSelect = Utils.castView(view, R.id.iv_file_all_select, "field 'ivAllSelect'", ImageView.class);
        allSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The save button is bound even when the fragment hides it, since a view set to GONE stays
        // in the layout and can still be found.
        view = Utils.findRequiredView(source, R.id.file_iv_save_local, "field 'ivSave' and method 'onViewClicked'");
        target.ivSave = Utils.castView(view, R.id.file_iv_save_local, "field 'ivSave'", ImageView.class);
        saveLocalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_file_share, "field 'ivShare' and method 'onViewClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_file_share, "field 'ivShare'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_file_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(view, R.id.iv_file_delete, "field 'ivDelete'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.llBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_file_bottom_menu, "field 'llBottomMenu'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FileManageFragment target = this.target;
        // Guards against a second unbind, which would otherwise call methods on view references
        // already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.sgvFileGrid = null;
        target.ivAllSelect = null;
        target.ivSave = null;
        target.ivShare = null;
        target.ivDelete = null;
        target.llBottomMenu = null;
        // Detaching the listeners drops the views' references to this binding and, through it, the
        // fragment.
        allSelectView.setOnClickListener(null);
        allSelectView = null;
        saveLocalView.setOnClickListener(null);
        saveLocalView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        // The superclass bindings are released last, the reverse of the order in the constructor.
        super.unbind();
    }
}
