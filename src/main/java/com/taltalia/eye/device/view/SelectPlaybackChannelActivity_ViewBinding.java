/*
 * Binds the picker's views to its fields and routes clicks on five views into onViewClicked, in
 * the ButterKnife style. The constructor looks up each required view in the source view, casts it
 * into the matching field and, for clickable views, attaches a debounced listener, keeping a
 * reference to that view. unbind reverses all of it once: it clears the fields, detaches the
 * listeners and drops the kept views.
 */
package com.taltalia.eye.device.view;

import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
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

public class SelectPlaybackChannelActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private SelectPlaybackChannelActivity target;

  /**
   * Kept only so unbind can detach the listeners; the show-mode view has no activity field, so
   * this is its only reference.
   */
  private View backView;
  private View addView;
  private View confirmView;
  private View previewView;

  private View showModeView;

  @UiThread
  public SelectPlaybackChannelActivity_ViewBinding(SelectPlaybackChannelActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming the field and method if the layout lacks this view; the
    // description string is used only in that message.
    view = Utils.findRequiredView(source, R.id.device_iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.device_iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    // Debounced, so rapid repeat taps do not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });




    view = Utils.findRequiredView(source, R.id.device_iv_add, "field 'ivAdd' and method 'onViewClicked'");
    target.ivAdd = Utils.castView(view, R.id.device_iv_add, "field 'ivAdd'", ImageView.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.device_iv_confirm, "field 'ivConfirm' and method 'onViewClicked'");
    target.ivConfirm = Utils.castView(view, R.id.device_iv_confirm, "field 'ivConfirm'", ImageView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // These views are bound by type only and get no click listener here; the radio group's
    // listener is set by the activity in initListener.
    target.rgOption = Utils.findRequiredViewAsType(source, R.id.device_rg_option, "field 'rgOption'", RadioGroup.class);
    target.rbOptionDevice = Utils.findRequiredViewAsType(source, R.id.device_rb_option_channel_list, "field 'rbOptionDevice'", RadioButton.class);
    target.rbOptionCollectChannel = Utils.findRequiredViewAsType(source, R.id.device_rb_option_collect_channel, "field 'rbOptionCollectChannel'", RadioButton.class);

    target.ivShowMode = Utils.findRequiredViewAsType(source, R.id.device_iv_show_mode, "field 'ivShowMode'", ImageView.class);
    target.elvChannelList = Utils.findRequiredViewAsType(source, R.id.device_elv_channel_list, "field 'elvChannelList'", ExpandableListView.class);


    view = Utils.findRequiredView(source, R.id.device_bt_to_preview, "field 'btToPreview' and method 'onViewClicked'");
    target.btToPreview = Utils.castView(view, R.id.device_bt_to_preview, "field 'btToPreview'", Button.class);
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });



    target.llParent = Utils.findRequiredViewAsType(source, R.id.device_ll_select_channel_parent, "field 'llParent'", LinearLayout.class);

    // The show-mode container is bound only for its click, so the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.device_ll_show_mode, "method 'onViewClicked'");
    showModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPlaybackChannelActivity target = this.target;
    // A second unbind throws rather than clearing fields of an activity that may have been bound
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.ivAdd = null;
    target.ivConfirm = null;
    target.rgOption = null;
    target.rbOptionDevice = null;
    target.rbOptionCollectChannel = null;
    target.ivShowMode = null;
    target.elvChannelList = null;
    target.btToPreview = null;
    target.llParent = null;

    // Detaching the listeners drops their references to the activity, so the views no longer keep
    // it reachable.
    backView.setOnClickListener(null);
    backView = null;
    addView.setOnClickListener(null);
    addView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    previewView.setOnClickListener(null);
    previewView = null;

    showModeView.setOnClickListener(null);
    showModeView = null;
  }
}
