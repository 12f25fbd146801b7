// Stand-in for com.hmy.popwindow.PopWindow (the PopWindow library, not served by Maven Central): an
// action sheet in an android.widget.PopupWindow at the bottom of the activity, holding a title, an
// optional content view and the item rows; Cancel-style rows come last. A row click closes the
// window, then runs the row's callback.
package com.hmy.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PopWindow {
    public enum PopWindowStyle { PopUp }

    private final Activity activity;
    private final PopupWindow popup;

    private PopWindow(Builder builder) {
        activity = builder.activity;
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (builder.title != null) {
            TextView title = row(builder.title, Color.GRAY);
            sheet.addView(title);
        }
        if (builder.contentView != null) {
            ViewGroup parent = (ViewGroup) builder.contentView.getParent();
            if (parent != null) parent.removeView(builder.contentView);
            sheet.addView(builder.contentView);
        }
        List<PopItemAction> ordered = new ArrayList<>();
        for (PopItemAction a : builder.actions) if (a.style != PopItemAction.PopItemStyle.Cancel) ordered.add(a);
        for (PopItemAction a : builder.actions) if (a.style == PopItemAction.PopItemStyle.Cancel) ordered.add(a);
        for (PopItemAction action : ordered) {
            TextView item = row(action.text, Color.parseColor("#333333"));
            if (action.style == PopItemAction.PopItemStyle.Cancel) item.setTypeface(Typeface.DEFAULT_BOLD);
            item.setOnClickListener(v -> {
                dismiss();
                if (action.listener != null) action.listener.onClick();
            });
            sheet.addView(item);
        }
        popup = new PopupWindow(sheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
    }

    private TextView row(CharSequence text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void show() {
        if (!popup.isShowing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        if (popup.isShowing()) popup.dismiss();
    }

    public static class Builder {
        private final Activity activity;
        private CharSequence title;
        private View contentView;
        private final List<PopItemAction> actions = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** PopUp (a sheet rising from the bottom) is the one style there is. */
        public Builder setStyle(PopWindowStyle style) {
            return this;
        }

        public Builder setTitle(int titleRes) {
            title = activity.getText(titleRes);
            return this;
        }

        public Builder addContentView(View view) {
            contentView = view;
            return this;
        }

        public Builder addItemAction(PopItemAction action) {
            actions.add(action);
            return this;
        }

        public PopWindow create() {
            return new PopWindow(this);
        }
    }
}
