/*
 * Binds the bottom menu panel's stream, smart-light and collect views from an inflated view tree
 * onto the target's fields. It also routes clicks on the collect icon and the jump-to-playback
 * button to target.onViewClicked. The constructor does every lookup at once, so it must run on the
 * UI thread after a layout holding all these ids has been inflated. unbind reverses the work and
 * may be called only once per binding.
 */
package com.taltalia.eye.preview.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;

public class BottomMenuPanel_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value afterwards marks the binding as cleared, which is why a second
   * unbind throws.
   */
  private BottomMenuPanel target;

  /**
   * Only the two clickable views are kept, so that unbind can detach their listeners; the other
   * bound views need no handle here.
   */
  private View collectView;

  private View jumpPlaybackView;

  @UiThread
  public BottomMenuPanel_ViewBinding(final BottomMenuPanel target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has the wrong
    // class; the quoted text only names the member in that error message.
    target.rbMainStream = Utils.findRequiredViewAsType(source, R.id.preview_rb_main_stream, "field 'rbMainStream'", RadioButton.class);
    target.rbSubStream = Utils.findRequiredViewAsType(source, R.id.preview_rb_sub_stream, "field 'rbSubStream'", RadioButton.class);
    target.rbThirdStream = Utils.findRequiredViewAsType(source, R.id.preview_rb_third_stream, "field 'rbThirdStream'", RadioButton.class);
    target.rgStreamGroup = Utils.findRequiredViewAsType(source, R.id.preview_rg_stream_group, "field 'rgStreamGroup'", RadioGroup.class);
    target.llStreamGroup = Utils.findRequiredViewAsType(source, R.id.preview_ll_menu_second_stream, "field 'llStreamGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.preview_iv_menu_collect, "field 'ivCollect' and method 'onViewClicked'");
    target.ivCollect = Utils.castView(view, R.id.preview_iv_menu_collect, "field 'ivCollect'", ImageView.class);
    collectView = view;
    // The debouncing listener drops rapid repeat taps. Both clickable views call the same
    // onViewClicked, passing the clicked view as the argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rbAutoLight = Utils.findRequiredViewAsType(source, R.id.preview_rb_auto_light, "field 'rbAutoLight'", RadioButton.class);
    target.rbOpenLight = Utils.findRequiredViewAsType(source, R.id.preview_rb_open_light, "field 'rbOpenLight'", RadioButton.class);
    target.rbCloseLight = Utils.findRequiredViewAsType(source, R.id.preview_rb_close_light, "field 'rbCloseLight'", RadioButton.class);
    target.rgLightGroup = Utils.findRequiredViewAsType(source, R.id.preview_rg_smart_light_group, "field 'rgLightGroup'", RadioGroup.class);
    target.llMenuSecondLight = Utils.findRequiredViewAsType(source, R.id.preview_ll_menu_second_smart_light, "field 'llMenuSecondLight'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.preview_btn_menu_jump_playback, "method 'onViewClicked'");
    jumpPlaybackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomMenuPanel target = this.target;
    // Clearing the target first turns a repeated unbind into an immediate exception before any
    // field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbMainStream = null;
    target.rbSubStream = null;
    target.rbThirdStream = null;
    target.rgStreamGroup = null;
    target.llStreamGroup = null;
    target.ivCollect = null;
    target.rbAutoLight = null;
    target.rbOpenLight = null;
    target.rbCloseLight = null;
    target.rgLightGroup = null;
    target.llMenuSecondLight = null;

    // Removing the listeners drops the anonymous classes' hold on target, so the panel is not kept
    // reachable through views that outlive it.
    collectView.setOnClickListener(null);
    collectView = null;
    jumpPlaybackView.setOnClickListener(null);
    jumpPlaybackView = null;
  }
}
