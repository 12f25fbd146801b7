/*
 * Binds the five text views and the delete button of a UserDeleteActivity by id and sends
 * debounced clicks on the button to onViewClicked. unbind clears the activity's view fields,
 * detaches the button listener and then releases the parent bindings; a second unbind throws.
 */
package com.taltalia.eye.account.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ikam.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class UserDeleteActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
  private UserDeleteActivity target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View viewDelete;

  @UiThread
  public UserDeleteActivity_ViewBinding(final UserDeleteActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view isn't a TextView; the quoted field name
    // goes into that error.
    target.tvFirst = Utils.findRequiredViewAsType(source, R.id.tv_first, "field 'tvFirst'", TextView.class);
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", TextView.class);
    target.tvThird = Utils.findRequiredViewAsType(source, R.id.tv_third, "field 'tvThird'", TextView.class);
    target.tvFour = Utils.findRequiredViewAsType(source, R.id.tv_four, "field 'tvFour'", TextView.class);
    target.tvFive = Utils.findRequiredViewAsType(source, R.id.tv_five, "field 'tvFive'", TextView.class);
    view = Utils.findRequiredView(source, R.id.config_bt_delete, "field 'configBtDelete' and method 'onViewClicked'");
    target.configBtDelete = Utils.castView(view, R.id.config_bt_delete, "field 'configBtDelete'", Button.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    final UserDeleteActivity target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvFirst = null;
    target.tvSecond = null;
    target.tvThird = null;
    target.tvFour = null;
    target.tvFive = null;
    target.configBtDelete = null;

    // Removing the listener drops the view's reference to the captured activity.
    viewDelete.setOnClickListener(null);
    viewDelete = null;

    super.unbind();
  }
}
