/*
 * Binds PlaybackFragment's own views onto its fields by id, chained after the base play-window
 * binding, and clears them again in reverse order on unbind.
 */
package com.taltalia.eye.playback.view.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.play.view.fragment.PlayWindowBaseFragment_ViewBinding;

/**
 * Extends the base play-window binding, so the grid and title bar are bound and cleared as well.
 */
public class PlaybackFragment_ViewBinding extends PlayWindowBaseFragment_ViewBinding {
  private PlaybackFragment target;

  @UiThread
  public PlaybackFragment_ViewBinding(PlaybackFragment target, View source) {
    // The base fields are bound first, so they are already set when this class's fields are looked
    // up.
    super(target, source);

    this.target = target;

    // findRequiredView throws when the id is missing from source, naming the field in the message;
    // the AsType form also checks the view's class.
    target.flTimerShaft = Utils.findRequiredViewAsType(source, R.id.playback_fl_timer_shaft, "field 'flTimerShaft'", RelativeLayout.class);
    target.layoutTopNavigationBar = Utils.findRequiredView(source, R.id.playback_layout_navigation_bar, "field 'layoutTopNavigationBar'");
    target.llPlaybackParams = Utils.findRequiredViewAsType(source, R.id.playback_ll_playback_params, "field 'llPlaybackParams'", LinearLayout.class);
    target.rbPhoto = Utils.findRequiredViewAsType(source, R.id.playback_rb_photo, "field 'rbPhoto'", RadioButton.class);
    target.rbRecord = Utils.findRequiredViewAsType(source, R.id.playback_rb_record, "field 'rbRecord'", RadioButton.class);
    target.rgNavigation = Utils.findRequiredViewAsType(source, R.id.playback_rg_navigation, "field 'rgNavigation'", RadioGroup.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.playback_tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvSearchDate = Utils.findRequiredViewAsType(source, R.id.playback_tv_search_date, "field 'tvSearchDate'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.playback_tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.playback_tv_type, "field 'tvType'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaybackFragment target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so a later call sees the
    // cleared state.
    this.target = null;

    target.flTimerShaft = null;
    target.layoutTopNavigationBar = null;
    target.llPlaybackParams = null;
    target.rbPhoto = null;
    target.rbRecord = null;
    target.rgNavigation = null;
    target.tvEndTime = null;
    target.tvSearchDate = null;
    target.tvStartTime = null;
    target.tvType = null;

    // Base fields are cleared after this class's own, the reverse of binding.
    super.unbind();
  }
}
