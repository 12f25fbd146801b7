/*
 * Base fragment for screens whose layout holds a publico_titlebar, wrapping title, colour and
 * button changes on that bar. Its colour helpers pick dark or light text, icons and status-bar
 * mode from how light the background colour is. Some setters return quietly when the bar or button
 * is missing. setTitleText and the setTitle* and setTitleBar helpers use the bar directly, so the
 * bar must already be bound when they are called.
 */
package com.taltalia.eye.publico.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import butterknife.BindView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ColorUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import basemvp.BasePresenter3;

public abstract class TitlebarBaseFragment<P extends BasePresenter3> extends BaseFragment<P> {

    /**
     * Filled from the fragment's view by the matching view binding, and null again after unbind.
     */
    @BindView(R.id.publico_titlebar)
    public CommonTitleBar mTitlebar;

    public CommonTitleBar getTitlebar(){
        return mTitlebar;
    }

    /**
     * Does nothing before the bar is bound or when it has no left button. GONE also removes the
     * button's space from the layout.
     */
    public void setLeftButtonVisible(boolean visible){
        if(mTitlebar == null){
            return;
        }
        View leftButton = mTitlebar.getLeftImageButton();
        if(leftButton == null){
            return;
        }
        leftButton.setVisibility(visible? View.VISIBLE : View.GONE);
    }
    public void setRightButtonVisible(boolean visible) {
        if (mTitlebar == null) {
            return;
        }
        View rightButton = mTitlebar.getRightImageButton();
        if (rightButton == null) {
            return;
        }
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty title leaves the current text and visibility unchanged.
     */
    public void setTitleText(String title){
        if(!TextUtils.isEmpty(title)){
            TextView text = mTitlebar.getCenterTextView();
            text.setVisibility(View.VISIBLE);
            text.setText(title);
        }
    }

    /**
     * Uses the default title-bar colour and a back button that calls the activity's onBackPressed.
     */
    protected void setTitleWithBackButton(String title){
        setTitleBar(title, R.color.public_titlebar_bg, true);
    }

    /**
     * Overrides the left button's icon and listener directly, without the back-arrow colour logic
     * that setTitleBar uses.
     */
    protected void setTitleWithLeftButton(String title, @ColorRes int color, @DrawableRes int icon, View.OnClickListener listener){
        setTitleText(title);
        setTitleBarColor(color);
        ImageButton left = mTitlebar.getLeftImageButton();
        left.setImageResource(icon);
        left.setOnClickListener(listener);
    }

    protected void setTitleWithLeftIcon(String title, @DrawableRes int icon, View.OnClickListener listener) {
        setTitleWithLeftButton(title, R.color.public_titlebar_bg, icon, listener);
    }

    /**
     * Title and colour are set first, and the left button is then shown or hidden. When btnEnable
     * is false no listener is installed.
     */
    protected void setTitleBar(String title, @ColorRes int bgColor, boolean btnEnable){
        setTitleText(title);
        setTitleBarColor(bgColor);
        ImageButton left = mTitlebar.getLeftImageButton();
        if(btnEnable){
            left.setVisibility(View.VISIBLE);
            // A light background gets the dark back arrow and a dark background gets the white
            // one, matching the text colour chosen in setTitleBarColor.
            boolean isLight = ColorUtils.isLight(getResources().getColor(bgColor));
            if(isLight){
                left.setImageResource(R.drawable.publico_selector_btn_back);
            }else {
                left.setImageResource(R.drawable.publico_selector_btn_back_white);
            }
            // Replaces any earlier title-bar listener. Only the left-button action is handled, and
            // other actions are ignored.
            mTitlebar.setListener(new CommonTitleBar.OnTitleBarListener() {
                @Override
                public void onClicked(View v, int action, String extra) {
                    if(action == CommonTitleBar.ACTION_LEFT_BUTTON){
                        if(getActivity() != null){
                            getActivity().onBackPressed();
                        }
                    }
                }
            });
        }else {
            left.setVisibility(View.GONE);
        }
    }

    /**
     * The argument is a colour resource id that is resolved to a colour value here. Passing a raw
     * colour value instead would fail the resource lookup.
     */
    public void setTitleBarColor(@ColorRes int color){
        int colorInt = getResources().getColor(color);
        mTitlebar.setBackgroundColor(colorInt);
        mTitlebar.setStatusBarColor(colorInt);
        TextView text = mTitlebar.getCenterTextView();
        boolean isLight = ColorUtils.isLight(getResources().getColor(color));
        // Light backgrounds get dark grey text and status-bar mode 0. Dark backgrounds get white
        // text and mode 1.
        if(isLight){
            text.setTextColor(Color.parseColor("#333333"));
            mTitlebar.changeStatusBarMode(0);
        }else {
            text.setTextColor(Color.WHITE);
            mTitlebar.changeStatusBarMode(1);
        }
    }

    public void setLeftButton(@DrawableRes int icon, View.OnClickListener listener){
        if(mTitlebar == null){
            return;
        }
        ImageButton left = mTitlebar.getLeftImageButton();
        if(left == null){
            return;
        }
        left.setImageResource(icon);
        left.setOnClickListener(listener);
    }

    public void setRightButton(@DrawableRes int icon, View.OnClickListener listener){
        if(mTitlebar == null){
            return;
        }
        ImageButton right = mTitlebar.getRightImageButton();
        if(right == null){
            return;
        }
        right.setImageResource(icon);
        right.setOnClickListener(listener);
    }

    /**
     * Changes only the icon and keeps any click listener already set on the button.
     */
    public void setRightButtonIcon(@DrawableRes int icon) {
        if(mTitlebar == null){
            return;
        }
        ImageView right = mTitlebar.getRightImageButton();
        if(right == null){
            return;
        }
        right.setImageResource(icon);
    }
}
