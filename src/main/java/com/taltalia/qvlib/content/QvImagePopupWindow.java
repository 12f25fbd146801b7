/*
 * Shows one image resource in a popup with a transparent background that fades in and out over 500
 * ms.
 */
package com.taltalia.qvlib.content;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.taltalia.qvlib.R;

import razerdp.basepopup.BasePopupWindow;

public class QvImagePopupWindow extends BasePopupWindow {

    public QvImagePopupWindow(Context context, int imageResource) {
        super(context);

        ImageView imageView = findViewById(R.id.iv_image);
        imageView.setImageResource(imageResource);

        // 设置透明背景
        setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));

        // Touches outside the popup pass through to the views beneath it and do not close it, so
        // the popup has to be dismissed from code.
        setOutSideTouchable(true);
        setOutSideDismiss(false);

        setShowAnimation(createAnimation(0f, 1f));
        setDismissAnimation(createAnimation(1f, 0f));
    }
    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.toast_layout);
    }

    /**
     * Builds a 500 ms alpha fade from opacity f to t; the constructor passes 0 to 1 for showing
     * and 1 to 0 for dismissing.
     */
    public static Animation createAnimation(float f, float t) {
        AlphaAnimation anim = new AlphaAnimation(f, t);
        anim.setDuration(500);
        return anim;
    }
}
