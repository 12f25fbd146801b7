// Stand-in for com.wuhenzhizao.titlebar.widget.CommonTitleBar (the TitleBar library, not served by
// Maven Central): a RelativeLayout with a status bar filler on top and, below it, a left
// ImageButton (its image from app:leftImageResource), a centred title TextView and a right ImageButton. Button clicks reach the
// OnTitleBarListener with the library's ACTION_* codes unless a caller sets its own click listener.
package com.wuhenzhizao.titlebar.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CommonTitleBar extends RelativeLayout {
    public static final int ACTION_LEFT_BUTTON = 2;
    public static final int ACTION_RIGHT_BUTTON = 4;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private final View statusBar;
    private final ImageButton leftImageButton;
    private final ImageButton rightImageButton;
    private final TextView centerTextView;
    private OnTitleBarListener listener;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) setBackgroundColor(Color.WHITE);
        int barHeight = dp(44);
        // The library fills the area under a transparent status bar with a view of its height.
        statusBar = new View(context);
        statusBar.setId(View.generateViewId());
        int statusId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        addView(statusBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                statusId > 0 ? getResources().getDimensionPixelSize(statusId) : 0));

        leftImageButton = button(context, ACTION_LEFT_BUTTON);
        LayoutParams lp = new LayoutParams(barHeight, barHeight);
        lp.addRule(BELOW, statusBar.getId());
        lp.addRule(ALIGN_PARENT_START);
        addView(leftImageButton, lp);
        // Only leftImageResource is read from the layout attributes. The library's other
        // attributes, such as centerText or rightImageResource, are ignored here, so titles and
        // right images must be set in code through the getters.
        for (int n = 0; attrs != null && n < attrs.getAttributeCount(); n++) {
            if ("leftImageResource".equals(attrs.getAttributeName(n))) {
                leftImageButton.setImageResource(attrs.getAttributeResourceValue(n, 0));
            }
        }

        rightImageButton = button(context, ACTION_RIGHT_BUTTON);
        lp = new LayoutParams(barHeight, barHeight);
        lp.addRule(BELOW, statusBar.getId());
        lp.addRule(ALIGN_PARENT_END);
        addView(rightImageButton, lp);

        centerTextView = new TextView(context);
        centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerTextView.setTextColor(Color.parseColor("#333333"));
        centerTextView.setGravity(Gravity.CENTER);
        centerTextView.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        lp.addRule(BELOW, statusBar.getId());
        lp.setMarginStart(barHeight);
        lp.setMarginEnd(barHeight);
        addView(centerTextView, lp);
    }

    private ImageButton button(Context context, int action) {
        ImageButton button = new ImageButton(context);
        button.setBackground(null);
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClicked(v, action, null);
        });
        return button;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public ImageButton getLeftImageButton() {
        return leftImageButton;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public void setStatusBarColor(int color) {
        statusBar.setBackgroundColor(color);
    }

    /** Mode 0: dark status bar icons (for a light bar); mode 1: light icons. */
    public void changeStatusBarMode(int mode) {
        if (!(getContext() instanceof Activity)) return;
        View decor = ((Activity) getContext()).getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(mode == 0 ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
