/*
 * Butter Knife binding for the fragment. The constructor assigns the grid found under
 * R.id.gv_windows in source and fails if it is missing or of the wrong type. unbind nulls the grid
 * and the target, and a second unbind throws.
 */
package com.taltalia.eye.play.view.fragment;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseFragment_ViewBinding;
import com.taltalia.eye.publico.widget.playwindow.PagedDragDropGrid;

public class PlayWindowBaseFragment_ViewBinding extends TitlebarBaseFragment_ViewBinding {
  private PlayWindowBaseFragment target;

  @UiThread
  public PlayWindowBaseFragment_ViewBinding(PlayWindowBaseFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mPagedDragDropGrid = Utils.findRequiredViewAsType(source, R.id.gv_windows, "field 'mPagedDragDropGrid'", PagedDragDropGrid.class);
  }

  @Override
  public void unbind() {
    PlayWindowBaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagedDragDropGrid = null;

    super.unbind();
  }
}
