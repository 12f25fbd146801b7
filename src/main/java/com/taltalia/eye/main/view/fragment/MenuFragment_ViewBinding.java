/*
 * Connects MenuFragment to its layout by looking up the top logo image, the menu list and the
 * bottom logo container by id and type, and clears those fields again on unbind.
 */
package com.taltalia.eye.main.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ikam.eye.R;

public class MenuFragment_ViewBinding implements Unbinder {
  private MenuFragment target;

  @UiThread
  public MenuFragment_ViewBinding(MenuFragment target, View source) {
    this.target = target;

    // Each lookup is required, so a missing or wrongly typed view fails here and never leaves a
    // null field.
    target.ivTopLogo = Utils.findRequiredViewAsType(source, R.id.iv_menu_top_logo, "field 'ivTopLogo'", ImageView.class);
    target.lvList = Utils.findRequiredViewAsType(source, R.id.lv_menu_list, "field 'lvList'", ListView.class);
    target.llBottomLogo = Utils.findRequiredViewAsType(source, R.id.main_menu_ll_bottom_logo, "field 'llBottomLogo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuFragment target = this.target;
    // Only the first unbind succeeds, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopLogo = null;
    target.lvList = null;
    target.llBottomLogo = null;
  }
}
