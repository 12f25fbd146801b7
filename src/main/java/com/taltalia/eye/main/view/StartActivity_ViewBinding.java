/*
 * Connects StartActivity to its layout. The constructor fills flLayout from the source view and
 * sends taps on it to onViewClicked through a debouncing listener. unbind later drops the field
 * and the listener.
 */
package com.taltalia.eye.main.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity activity;

  private View view;

  @UiThread
  public StartActivity_ViewBinding(final StartActivity activity, View source) {
    this.activity = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.main_fl_layout, "field 'flLayout' and method 'onViewClicked'");
    activity.flLayout = Utils.castView(view, R.id.main_fl_layout, "field 'flLayout'", FrameLayout.class);
    // Kept so unbind can remove the click listener from this same view.
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.activity;
    // A second unbind call fails loudly and does not pass silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.flLayout = null;

    this.view.setOnClickListener(null);
    this.view = null;
  }
}
