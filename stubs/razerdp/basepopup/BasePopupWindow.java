// Stand-in for razerdp.basepopup.BasePopupWindow (BasePopup 2.x, not served by Maven Central): an
// android.widget.PopupWindow around the subclass's content view, centred over the activity, with
// the 2.x options this project sets: background mask colour, outside touch and outside dismiss,
// and show/dismiss animations.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final View contentView;
    private final PopupWindow popup;
    private final FrameLayout root;
    private int backgroundColor = 0x88000000;
    private boolean outSideTouchable, outSideDismiss = true;
    private Animation showAnimation, dismissAnimation;

    public BasePopupWindow(Context context) {
        this.context = context;
        // As in 2.x, the content is made in the constructor so subclasses can look up its views.
        contentView = onCreateContentView();
        root = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(contentView, lp);
        contentView.setClickable(true);
        root.setOnClickListener(v -> {
            if (outSideDismiss) dismiss();
        });
        popup = new PopupWindow(root);
        popup.setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View onCreateContentView();

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    /** Colour of the mask behind the content. */
    public BasePopupWindow setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** true: touches outside the content go to the views beneath (no mask is laid over them). */
    public BasePopupWindow setOutSideTouchable(boolean touchable) {
        outSideTouchable = touchable;
        return this;
    }

    public BasePopupWindow setOutSideDismiss(boolean dismiss) {
        outSideDismiss = dismiss;
        return this;
    }

    public BasePopupWindow setShowAnimation(Animation animation) {
        showAnimation = animation;
        return this;
    }

    public BasePopupWindow setDismissAnimation(Animation animation) {
        dismissAnimation = animation;
        return this;
    }

    public void showPopupWindow() {
        Activity activity = activity(context);
        if (activity == null || popup.isShowing()) return;
        // A full-screen mask takes the outside touches; without it the popup wraps its content and
        // touches around it reach the window below.
        int size = outSideTouchable ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        popup.setWidth(size);
        popup.setHeight(size);
        popup.setFocusable(!outSideTouchable);
        popup.setOutsideTouchable(!outSideTouchable && outSideDismiss);
        root.setBackgroundColor(outSideTouchable ? 0 : backgroundColor);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        if (showAnimation != null) contentView.startAnimation(showAnimation);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        if (!popup.isShowing()) return;
        if (dismissAnimation == null) {
            popup.dismiss();
            return;
        }
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation a) { }
            @Override public void onAnimationRepeat(Animation a) { }
            @Override public void onAnimationEnd(Animation a) {
                popup.dismiss();
            }
        });
        contentView.startAnimation(dismissAnimation);
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
