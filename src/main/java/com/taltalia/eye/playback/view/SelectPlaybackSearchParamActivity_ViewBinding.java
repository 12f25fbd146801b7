/*
 * Binds the search-parameter screen's views to fields of SelectPlaybackSearchParamActivity and
 * sends clicks on six of them to its onViewClicked. The constructor looks up each view by resource
 * id in the source view, casts it to the expected widget type and stores it on the activity. The
 * clickable views are also kept in private fields so unbind can detach their listeners later.
 * unbind clears the activity's fields and those listeners, and works only once: a second call
 * throws IllegalStateException.
 */
package com.taltalia.eye.playback.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;

public class SelectPlaybackSearchParamActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, held until unbind; null here means the bindings were already cleared.
   */
  private SelectPlaybackSearchParamActivity target;

  /**
   * Each of these six fields keeps a clickable view only so unbind can remove its listener.
   */
  private View searchTypeView;

  private View startTimeView;

  private View endTimeView;

  private View selectChannelsView;

  private View searchDateView;

  private View searchButtonView;

  @UiThread
  public SelectPlaybackSearchParamActivity_ViewBinding(final SelectPlaybackSearchParamActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view is not a TextView, with the quoted
    // description in the message.
    target.tvSearchType = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'tvSearchType'", TextView.class);
    // The view is found first and cast separately so the same instance can be stored both on the
    // activity and here.
    view = Utils.findRequiredView(source, R.id.rl_channel_type, "field 'rlSearchType' and method 'onViewClicked'");
    target.rlSearchType = Utils.castView(view, R.id.rl_channel_type, "field 'rlSearchType'", RelativeLayout.class);
    searchTypeView = view;
    // Clicks go through ButterKnife's debouncing listener, so repeated taps are filtered before
    // they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same method, so the activity tells them apart by the clicked
        // view's id.
        target.onViewClicked(v);
      }
    });
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.device_tv_start_time, "field 'tvStartTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_rl_start_time, "field 'rlStartTime' and method 'onViewClicked'");
    target.rlStartTime = Utils.castView(view, R.id.device_rl_start_time, "field 'rlStartTime'", RelativeLayout.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.device_tv_end_time, "field 'tvEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_rl_end_time, "field 'rlEndTime' and method 'onViewClicked'");
    target.rlEndTime = Utils.castView(view, R.id.device_rl_end_time, "field 'rlEndTime'", RelativeLayout.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvChannelName = Utils.findRequiredViewAsType(source, R.id.device_tv_select_channels, "field 'tvChannelName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.device_rl_select_channels, "field 'rlSelectChannels' and method 'onViewClicked'");
    target.rlSelectChannels = Utils.castView(view, R.id.device_rl_select_channels, "field 'rlSelectChannels'", RelativeLayout.class);
    selectChannelsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.playback_rl_search_date, "field 'rlSearchDate' and method 'onViewClicked'");
    target.rlSearchDate = Utils.castView(view, R.id.playback_rl_search_date, "field 'rlSearchDate'", RelativeLayout.class);
    searchDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvSearchDate = Utils.findRequiredViewAsType(source, R.id.playback_tv_search_date, "field 'tvSearchDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.to_playback, "field 'btSearch' and method 'onViewClicked'");
    target.btSearch = Utils.castView(view, R.id.to_playback, "field 'btSearch'", Button.class);
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // llParent takes no clicks, so it is not kept for unbind.
    target.llParent = Utils.findRequiredViewAsType(source, R.id.playback_ll_select_search_param, "field 'llParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPlaybackSearchParamActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the already nulled click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the guard above.
    this.target = null;

    target.tvSearchType = null;
    target.rlSearchType = null;
    target.tvStartTime = null;
    target.rlStartTime = null;
    target.tvEndTime = null;
    target.rlEndTime = null;
    target.tvChannelName = null;
    target.rlSelectChannels = null;
    target.rlSearchDate = null;
    target.tvSearchDate = null;
    target.btSearch = null;
    target.llParent = null;

    // Removing the listeners drops the anonymous classes that refer to the activity, so the views
    // stop reaching it.
    searchTypeView.setOnClickListener(null);
    searchTypeView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    selectChannelsView.setOnClickListener(null);
    selectChannelsView = null;
    searchDateView.setOnClickListener(null);
    searchDateView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
  }
}
