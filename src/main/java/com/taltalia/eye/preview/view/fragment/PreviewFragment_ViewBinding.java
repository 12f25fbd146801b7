/*
 * Extends the play-window base binding with the preview screen's layout, speed text, menus, page
 * indicator and device-list views, assigning each one from the inflated source onto the preview
 * fragment. The base constructor binds its own fields first. unbind clears this class's fields and
 * then hands off to the base unbind, so both layers are released in one call.
 */
package com.taltalia.eye.preview.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragment_ViewBinding;
import com.taltalia.eye.preview.widget.PreviewLayout;
import com.taltalia.eye.preview.widget.VerticalMenuLayout;
import com.taltalia.eye.preview.widget.WindowMenuLayout;
import com.taltalia.eye.publico.widget.CircleFlowIndicator;
import com.taltalia.eye.publico.widget.HorizontalListView;

public class PreviewFragment_ViewBinding extends PlayWindowBaseFragment_ViewBinding {
  /**
   * Kept apart from the base binding's target so that this layer can detect its own repeated
   * unbind.
   */
  private PreviewFragment target;

  @UiThread
  public PreviewFragment_ViewBinding(PreviewFragment target, View source) {
    super(target, source);

    this.target = target;

    target.llPreviewLayout = Utils.findRequiredViewAsType(source, R.id.rl_preview, "field 'llPreviewLayout'", PreviewLayout.class);
    // Bound without a class check, so any view type with this id is accepted; a missing id still
    // throws.
    target.layoutDevList = Utils.findRequiredView(source, R.id.layout_dev_list, "field 'layoutDevList'");
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvSpeed'", TextView.class);
    target.bottomMenuLayout = Utils.findRequiredView(source, R.id.menu_layout_container, "field 'bottomMenuLayout'");
    target.mVerticalMenu = Utils.findRequiredViewAsType(source, R.id.menu_vertical, "field 'mVerticalMenu'", VerticalMenuLayout.class);
    target.llWindowMenu = Utils.findRequiredViewAsType(source, R.id.preview_ll_window_menu, "field 'llWindowMenu'", WindowMenuLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleFlowIndicator.class);
    target.hlvDevListView = Utils.findRequiredViewAsType(source, R.id.hlv_dev_list, "field 'hlvDevListView'", HorizontalListView.class);
    target.progressDev = Utils.findRequiredViewAsType(source, R.id.progress_dev, "field 'progressDev'", ProgressBar.class);
    target.ivRefreshDev = Utils.findRequiredViewAsType(source, R.id.iv_refresh_dev, "field 'ivRefreshDev'", ImageView.class);
  }

  @Override
  public void unbind() {
    PreviewFragment target = this.target;
    // The check runs before super.unbind, so a second call fails here without reaching the base
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llPreviewLayout = null;
    target.layoutDevList = null;
    target.tvSpeed = null;
    target.bottomMenuLayout = null;
    target.mVerticalMenu = null;
    target.llWindowMenu = null;
    target.indicator = null;
    target.hlvDevListView = null;
    target.progressDev = null;
    target.ivRefreshDev = null;

    // Called last so the base binding clears its fields only after this layer's check has passed.
    super.unbind();
  }
}
