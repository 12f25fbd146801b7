/*
 * Binds the time-selection screen's views to fields of SelectPlaybackTimeActivity and connects the
 * cancel, previous-month, next-month and confirm views to its onViewClicked. The constructor finds
 * each view by id in the source view; the four clickable ones are also kept here so unbind can
 * detach their listeners. The confirm view gets a listener but no activity field. unbind clears
 * the fields and listeners and may run only once.
 */
package com.taltalia.eye.playback.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.ikam.eye.R;

public class SelectPlaybackTimeActivity_ViewBinding implements Unbinder {
  private SelectPlaybackTimeActivity target;

  /**
   * These four fields hold the clickable views only so unbind can clear their listeners.
   */
  private View cancelView;

  private View preMonthView;

  private View nextMonthView;

  private View confirmView;

  @UiThread
  public SelectPlaybackTimeActivity_ViewBinding(final SelectPlaybackTimeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method from the
    // description.
    view = Utils.findRequiredView(source, R.id.playback_iv_cancel, "field 'ivCancel' and method 'onViewClicked'");
    target.ivCancel = Utils.castView(view, R.id.playback_iv_cancel, "field 'ivCancel'", ImageView.class);
    cancelView = view;
    // Each listener forwards to the same method, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.playback_iv_pre_month, "field 'ivPreMonth' and method 'onViewClicked'");
    target.ivPreMonth = Utils.castView(view, R.id.playback_iv_pre_month, "field 'ivPreMonth'", ImageView.class);
    preMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.playback_iv_next_month, "field 'ivNextMonth' and method 'onViewClicked'");
    target.ivNextMonth = Utils.castView(view, R.id.playback_iv_next_month, "field 'ivNextMonth'", ImageView.class);
    nextMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The date text, calendar and time picker take no clicks, so they are only stored on the
    // activity.
    target.tvSelectedDate = Utils.findRequiredViewAsType(source, R.id.playback_tv_selected_date, "field 'tvSelectedDate'", TextView.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.playback_calendar_view, "field 'mCalendarView'", CalendarView.class);
    target.mTimePicker = Utils.findRequiredViewAsType(source, R.id.playback_time_picker, "field 'mTimePicker'", TimePicker.class);
    // No activity field exists for confirm, so the description names only the method.
    view = Utils.findRequiredView(source, R.id.playback_iv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPlaybackTimeActivity target = this.target;
    // A second unbind throws here instead of reaching the nulled views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCancel = null;
    target.ivPreMonth = null;
    target.ivNextMonth = null;
    target.tvSelectedDate = null;
    target.mCalendarView = null;
    target.mTimePicker = null;

    // Detaching listeners stops the views from holding references to the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
    preMonthView.setOnClickListener(null);
    preMonthView = null;
    nextMonthView.setOnClickListener(null);
    nextMonthView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
