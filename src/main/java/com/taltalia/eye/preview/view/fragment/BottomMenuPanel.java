/*
 * Draws the bottom control bar of the live preview screen. It holds a horizontally scrolling row
 * of action icons, window-count radio buttons, four checkboxes that open focus, near-focus,
 * aperture and preset popups, and second-level panels for stream and smart-light choice. Taps go
 * to the PreviewPresenter taken from the parent PreviewFragment, and PTZ touches, preset commands
 * and alarm output go to the parent fragment itself. State comes back through the
 * OperationController built in onCreateView and registered with the parent, which swaps icons and
 * radio selection. onCreateView must run findMenuViews before setupListeners, and widths recorded
 * in onGlobalLayout drive the arrow visibility chosen in onIndex.
 */
package com.taltalia.eye.preview.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.preview.presenter.PreviewPresenter;
import app.screen.ClientState;
import app.screen.RuntimeState;
import callback.IndexCallback;

import com.ikam.eye.R;
import com.taltalia.eye.publico.entity.AlarmOutputInfo;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.ScreenUtils;
import com.taltalia.eye.publico.widget.MenuScrollPanel;
import com.taltalia.eye.publico.widget.picker.PresetNumberPicker;
import com.taltalia.eye.publico.widget.picker.PresetPicker;

import operation.OperationController;

/**
 * Acts as its own layout, click, touch, scroll-index and preset-picker listener, so every callback
 * below shares the fields of this one instance.
 */
public class BottomMenuPanel extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener
        , View.OnTouchListener, IndexCallback, PresetNumberPicker.OnScrollListener {

    @BindView(R.id.preview_iv_menu_collect)
    ImageView ivCollect;

    /**
     * Kept so onDestroyView can release the ButterKnife bindings made against the current
     * rootView.
     */
    Unbinder unbinder;

    /**
     * Holds at most one popup at a time; showPopupView dismisses the previous one before building
     * the next.
     */
    private PopupWindow popupWindow;
    private ImageView leftPull;
    private ImageView rightPull;
    /**
     * popupwindow展示布局
     */
    View popupView;
    private View rootView;
    private MenuScrollPanel scrollPanel;
    /**
     * Content width of the scroll row and visible width of scrollPanel, both zero until
     * onGlobalLayout records them; onIndex compares the scroll index against these and edgeMargin.
     */
    private int contentWidth;
    private int viewWidth;
    /**
     * Slack in pixels around both ends of the scroll range, set in onCreateView from 10 dp, so
     * arrows switch a little before the exact edge.
     */
    private int edgeMargin;
    LinearLayout secondDirectionLayout;
    private LinearLayout secondHomeLayout;
    private Button playAllButton;
    private Button closeAllButton;
    private ImageView captureView;
    private ImageView addButton;
    private ImageView reduceButton;

    private PresetPicker presetPicker;
    private Button deletePresetButton;
    private Button setPresetButton;
    private Button gotoPresetButton;

    public ImageView recordView;
    public ImageView soundView;
    public ImageView micView;
    public ImageView streamView;
    public ImageView smartLightView;
    public ImageView alarmView;
    public ImageView corridorView;
    private ViewTreeObserver viewTreeObserver;
    private RelativeLayout functionLayout;
    //焦距
    private CheckBox focalLengthCheck;
    //光圈
    private CheckBox apertureCheck;
    //调焦
    private CheckBox nearFocusCheck;
    //预置点
    private CheckBox presetCheck;
    //多窗口
    private RadioButton oneRadio;
    private RadioButton fourRadio;
    private RadioButton nineRadio;
    private RadioButton sixteenRadio;
    private RadioGroup windowGroup;

    /**
     * Lazily filled caches for getController and getPreviewFragment; read them through those
     * getters so a null cache is refilled from the parent fragment.
     */
    private PreviewPresenter controller;
    /**
     * Built in onCreateView and handed to the parent fragment through setMenu, which is how
     * presenter-side state changes reach the icons and radios here.
     */
    private OperationController controlListener;
    private PreviewFragment previewFragment;

    @Deprecated
    private boolean pendingHidden = false;

    /**
     * 第二个布局
     */
    /**功能切换*/
    @BindView(R.id.preview_ll_menu_second_stream)
    LinearLayout llStreamGroup;
    @BindView(R.id.preview_rg_stream_group)
    RadioGroup rgStreamGroup;
    @BindView(R.id.preview_rb_main_stream)
    RadioButton rbMainStream;
    @BindView(R.id.preview_rb_sub_stream)
    RadioButton rbSubStream;
    @BindView(R.id.preview_rb_third_stream)
    RadioButton rbThirdStream;
    /**
     * 智能灯模式
     */
    @BindView(R.id.preview_ll_menu_second_smart_light)
    LinearLayout llMenuSecondLight;
    @BindView(R.id.preview_rg_smart_light_group)
    RadioGroup rgLightGroup;
    @BindView(R.id.preview_rb_auto_light)
    RadioButton rbAutoLight;
    @BindView(R.id.preview_rb_open_light)
    RadioButton rbOpenLight;
    @BindView(R.id.preview_rb_close_light)
    RadioButton rbCloseLight;

    private int lastWindowMode = 0;

    long startTime = 0L;
    long endTime = 0L;

    /**
     * Last preset number chosen in the picker, updated in onScrollFinished and sent with the set,
     * goto and delete preset commands; it stays 0 until the picker first stops scrolling.
     */
    private int presetNumber = 0;

    /**
     * Maps the checked window radio to a window count of 1, 4, 9 or 16 for switchToPosition. Each
     * case acts only when the radio for the reported id is really checked, and ids that are not
     * one of the four radios do nothing.
     */
    public RadioGroup.OnCheckedChangeListener windowChangeListener
            = (radioGroup, checkedId) -> {
        switch (checkedId) {
            case R.id.bt_one:
                if (oneRadio.isChecked()) {
                    getController().switchToPosition(1);
                }
                break;
            case R.id.bt_four:
                if (fourRadio.isChecked()) {
                    getController().switchToPosition(4);
                }
                break;
            case R.id.bt_nine:
                if (nineRadio.isChecked()) {
                    getController().switchToPosition(9);
                }
                break;
            case R.id.bt_sixteen:
                if (sixteenRadio.isChecked()) {
                    getController().switchToPosition(16);
                }
                break;
            default:
                break;
        }
    };

    /**
     * Maps the stream radios to stream indexes for changePreviewStream: main 0, sub 1, third 2.
     */
    public RadioGroup.OnCheckedChangeListener streamChangeListener
            = (radioGroup, checkedId) -> {
        switch (checkedId) {
            case R.id.preview_rb_main_stream:
                getController().changePreviewStream(0);
                break;
            case R.id.preview_rb_sub_stream:
                getController().changePreviewStream(1);
                break;
            case R.id.preview_rb_third_stream:
                getController().changePreviewStream(2);

                break;
            default:
                break;
        }
    };

    /**
     * 设置智能灯状态
     */
    public RadioGroup.OnCheckedChangeListener lightChangeListener
            = (radioGroup, checkedId) -> {
        // Maps the light radios to 0 for close, 1 for open and 2 for auto and sends that value to
        // switchPreviewStream. setLightState attaches this listener again after each programmatic
        // update.
        switch (checkedId) {
            case R.id.preview_rb_close_light:
                getController().switchPreviewStream(0);
                break;
            case R.id.preview_rb_open_light:
                getController().switchPreviewStream(1);
                break;
            case R.id.preview_rb_auto_light:
                getController().switchPreviewStream(2);
                break;
            default:
                break;
        }
    };

    /**
     * Keeps the four PTZ checkboxes mutually exclusive. Checking one opens its popup and unchecks
     * the other three. Those unchecks re-enter this listener with isChecked false, so no second
     * popup is opened.
     */
    public CompoundButton.OnCheckedChangeListener focusCheckListener
            = (buttonView, isChecked) -> {
        if (buttonView == focalLengthCheck) {
            if (focalLengthCheck.isChecked()) {
                showPopup(R.layout.pop_focus_length);
                nearFocusCheck.setChecked(false);
                apertureCheck.setChecked(false);
                presetCheck.setChecked(false);
            }
        } else if (buttonView == nearFocusCheck) {
            if (nearFocusCheck.isChecked()) {
                showPopup(R.layout.pop_nearfocus);
                focalLengthCheck.setChecked(false);
                apertureCheck.setChecked(false);
                presetCheck.setChecked(false);
            }
        } else if (buttonView == apertureCheck) {
            if (apertureCheck.isChecked()) {
                showPopup(R.layout.pop_aperture);
                focalLengthCheck.setChecked(false);
                nearFocusCheck.setChecked(false);
                presetCheck.setChecked(false);
            }
        } else if (buttonView == presetCheck) {
            if (presetCheck.isChecked()) {
                showPopup(R.layout.pop_preset);
                focalLengthCheck.setChecked(false);
                nearFocusCheck.setChecked(false);
                apertureCheck.setChecked(false);
            }
        }
    };

    public BottomMenuPanel() {
        // Required empty public constructor
    }

    /**
     * Must run after findMenuViews, because every view it wires apart from the window radios is
     * looked up there; a null field here would throw.
     */
    private void setupListeners() {
        oneRadio = rootView.findViewById(R.id.bt_one);
        fourRadio = rootView.findViewById(R.id.bt_four);
        // Four windows is checked before the group listener is attached, so this initial selection
        // does not call switchToPosition.
        fourRadio.setChecked(true);
        nineRadio = rootView.findViewById(R.id.bt_nine);
        sixteenRadio = rootView.findViewById(R.id.bt_sixteen);
        windowGroup = rootView.findViewById(R.id.window_group);
        windowGroup.setOnCheckedChangeListener(windowChangeListener);

        playAllButton.setOnClickListener(this);
        closeAllButton.setOnClickListener(this);
        // 设置水平滑动监听
        scrollPanel.setScrollListener(this);
        captureView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        micView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        smartLightView.setOnClickListener(this);
        streamView.setOnClickListener(this);
        alarmView.setOnClickListener(this);
        corridorView.setOnClickListener(this);

        // Caches the parent PreviewFragment if it is not known yet. On first creation
        // controlListener is still null at this point, so onCreateView calls setMenu again once
        // the listener exists.
        if (getPreviewFragment() == null) {
            previewFragment = (PreviewFragment) getParentFragment();
        }
        getPreviewFragment().setMenu(controlListener);
        rgStreamGroup.setOnCheckedChangeListener(streamChangeListener);
    }

    /**
     * Returns the cached parent fragment, or reads getParentFragment and caches it. The cast
     * throws ClassCastException if the parent is not a PreviewFragment, and the result is null
     * while there is no parent.
     */
    private PreviewFragment getPreviewFragment() {
        PreviewFragment f = previewFragment;

        if (f == null) {
            f = (PreviewFragment) getParentFragment();
        }

        previewFragment = f;
        return f;
    }


    /**
     * Returns the cached presenter, or asks the parent PreviewFragment for it and caches the
     * answer; it needs a parent to be attached.
     */
    private PreviewPresenter getController() {
        PreviewPresenter p = controller;
        if (p == null) {
            p = getPreviewFragment().getPresenter();
        }

        controller = p;

        return p;
    }

    /**
     * Shows the second-level panel that matches the presenter's current scene mode.
     */
    private void refreshPanelVisibility() {
        int sceneMode = getController().getSceneMode();
        setSecondMenuVisibility(sceneMode);
    }

    /**
     * Inflates the chosen popup layout, looks up its buttons, wires them and builds a new
     * PopupWindow. The view fields keep their values from earlier popups, and the non-null checks
     * below only wire what has been found.
     */
    private void showPopupView(int layoutResId) {
        popupView = LayoutInflater.from(getActivity()).inflate(layoutResId, null);
        switch (layoutResId) {
            case R.layout.pop_focus_length:
                addButton = popupView.findViewById(R.id.add_focal_length);
                reduceButton = popupView.findViewById(R.id.reduce_focal_length);
                break;
            case R.layout.pop_nearfocus:
                addButton = popupView.findViewById(R.id.add_focus);
                reduceButton = popupView.findViewById(R.id.reduce_focus);
                break;
            case R.layout.pop_aperture:
                addButton = popupView.findViewById(R.id.add_aperture);
                reduceButton = popupView.findViewById(R.id.reduce_aperture);
                break;
            case R.layout.pop_preset:
                presetPicker = popupView.findViewById(R.id.presetPicker);
                deletePresetButton = popupView.findViewById(R.id.btn_presetDete);
                setPresetButton = popupView.findViewById(R.id.btn_presetSet);
                gotoPresetButton = popupView.findViewById(R.id.btn_presetGoto);
            default:
                break;
        }
        // The plus and minus buttons take touch events rather than clicks, so onTouch can send
        // both press and release to the parent fragment.
        if (addButton != null && reduceButton != null) {
            addButton.setOnTouchListener(this);
            reduceButton.setOnTouchListener(this);
        }
        // Resets the picker to "000" each time the preset popup is built and routes its buttons
        // through onClick.
        if (presetPicker != null && deletePresetButton != null && gotoPresetButton != null && setPresetButton != null) {
            presetPicker.setOnScrollListener(this);
            presetPicker.setNumber("000");
            setPresetButton.setOnClickListener(this);
            deletePresetButton.setOnClickListener(this);
            gotoPresetButton.setOnClickListener(this);
        }
        // Closing the old window here also fires its dismiss listener, which clears the
        // checkboxes.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // The width is a fraction of RuntimeState.screenHeight: 4/8 for the preset popup and 5/8
        // for the others. For example, a screen height of 1920 gives 960 px for presets and 1200
        // px otherwise.
        int width = (int) ((layoutResId == R.layout.pop_preset ?
                RuntimeState.screenHeight * 4
                : RuntimeState.screenHeight * 5) / 8.0f);
        popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        configurePopup();

        // Whenever the popup closes, by an outside touch, onStop or a replacement, all four PTZ
        // checkboxes are cleared so their checked state follows the popup.
        popupWindow.setOnDismissListener(() -> {
            nearFocusCheck.setChecked(false);
            apertureCheck.setChecked(false);
            focalLengthCheck.setChecked(false);
            presetCheck.setChecked(false);
        });
    }

    /**
     * 初始化底部按钮
     */
    private void findMenuViews() {
        // Looks up the bar's views, attaches the shared checkbox listener and hands the
        // second-level and bottom layouts to the parent fragment, which shows and hides them from
        // its side.
        scrollPanel = rootView.findViewById(R.id.hscroll_layout);
        leftPull = rootView.findViewById(R.id.leftpull);
        rightPull = rootView.findViewById(R.id.rightpull);
        captureView = rootView.findViewById(R.id.menu_capture);
        recordView = rootView.findViewById(R.id.menu_record);
        soundView = rootView.findViewById(R.id.menu_sound);
        micView = rootView.findViewById(R.id.menu_mic);
        streamView = rootView.findViewById(R.id.menu_stream);
        smartLightView = rootView.findViewById(R.id.menu_smartLight);
        alarmView = rootView.findViewById(R.id.menu_alarmOutput);
        corridorView = rootView.findViewById(R.id.menu_corridorMode);
        secondHomeLayout = rootView.findViewById(R.id.menu_second_home);
        focalLengthCheck = rootView.findViewById(R.id.bt_focal_length);
        focalLengthCheck.setOnCheckedChangeListener(focusCheckListener);
        nearFocusCheck = rootView.findViewById(R.id.bt_nearfocus);
        nearFocusCheck.setOnCheckedChangeListener(focusCheckListener);
        apertureCheck = rootView.findViewById(R.id.bt_large_aperture);
        apertureCheck.setOnCheckedChangeListener(focusCheckListener);
        presetCheck = rootView.findViewById(R.id.bt_preset);
        presetCheck.setOnCheckedChangeListener(focusCheckListener);
        secondDirectionLayout = rootView.findViewById(R.id.menu_second_direction);
        playAllButton = rootView.findViewById(R.id.bt_all_play);
        // Play-all starts hidden; onAllPlayStateChanged later shows exactly one of play-all and
        // close-all.
        playAllButton.setVisibility(View.GONE);
        closeAllButton = rootView.findViewById(R.id.bt_all_close);
        functionLayout = rootView.findViewById(R.id.parent_fuction_layout);
        // The parent keeps these layout references, so they must be registered again whenever the
        // view is recreated.
        getPreviewFragment().setRightMenuLayout(secondHomeLayout);
        getPreviewFragment().setLeftMenuLayout(secondDirectionLayout);
        getPreviewFragment().setBottomBarLayout((RelativeLayout) rootView);
        getPreviewFragment().setBottomLayout(functionLayout);

        smartLightView.setVisibility(View.VISIBLE);
        apertureCheck.setVisibility(View.VISIBLE);
    }

    private boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Sizes each menu item from the screen width, one fifth in portrait and one tenth in
     * landscape, and sets the row to ten item widths. For example, a 1080 px portrait width gives
     * 216 px items and a 2160 px row, twice the screen, so it scrolls; in landscape the row is
     * exactly one screen wide.
     */
    private void resizeMenuItems() {
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int width = 0;

        boolean isPortrait = ScreenUtils.isPortrait(getActivity()); // 是否竖屏
        if (isPortrait) {
            width = screenWidth / 5; // 竖屏显示五个Button
        } else {
            width = screenWidth / 10; // 横屏显示十个Button
        }

        int totalWidth = width * 10; // scroll内容宽度

        ViewGroup panel = scrollPanel;
        // Expects scrollPanel's first child to be the row that holds the menu items.
        ViewGroup btnGroup = (ViewGroup) panel.getChildAt(0);
        ViewGroup.LayoutParams params = btnGroup.getLayoutParams();
        params.width = totalWidth;
        btnGroup.setLayoutParams(params);

        // 调整菜单项的宽度
        int count = btnGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = btnGroup.getChildAt(i);
            params = v.getLayoutParams();
            params.width = width;
            v.setLayoutParams(params);
        }
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Resizes the items and then picks arrow visibility from index, which is compared with pixel
     * widths and so acts as the horizontal scroll offset. In landscape both arrows are hidden.
     */
    @Override
    public void onIndex(int index) {
        resizeMenuItems();
        if (!ScreenUtils.isPortrait(getActivity())) {
            leftPull.setVisibility(View.GONE); // 非竖屏时不显示左右箭头
            rightPull.setVisibility(View.GONE);
            return;
        }

        // LTR example with contentWidth 2160, viewWidth 1080 and edgeMargin 30: an index below 30
        // shows only the right arrow, 30 to 1050 shows both, and above 1050 shows only the left
        // arrow.
        if (!ScreenUtils.isRtlLayout()) { // LTR
            if (index < edgeMargin) { // 仅显示右箭头
                leftPull.setVisibility(View.GONE);
                rightPull.setVisibility(View.VISIBLE);
            } else if (index >= edgeMargin && index <= contentWidth - viewWidth - edgeMargin) { // 同时显示左右箭头
                leftPull.setVisibility(View.VISIBLE);
                rightPull.setVisibility(View.VISIBLE);
            } else if (index > contentWidth - viewWidth - edgeMargin) { // 仅显示左箭头
                leftPull.setVisibility(View.VISIBLE);
                rightPull.setVisibility(View.GONE);
            }
        } else { // RTL
            // In RTL the row starts scrolled to its far end, so the left and right arrows swap
            // roles compared with LTR.
            if (index < edgeMargin) { // 仅显示左箭头
                // Before onGlobalLayout has recorded any widths, index 0 would otherwise look like
                // the scrolled end, so only the right arrow is shown.
                if (index == 0 && contentWidth == 0 && viewWidth == 0) { // 尚未测量宽度时
                    leftPull.setVisibility(View.GONE);
                    rightPull.setVisibility(View.VISIBLE);
                } else {
                    leftPull.setVisibility(View.VISIBLE);
                    rightPull.setVisibility(View.GONE);
                }

            } else if (index >= edgeMargin && index <= contentWidth - viewWidth - edgeMargin) { // 同时显示左右箭头
                leftPull.setVisibility(View.VISIBLE);
                rightPull.setVisibility(View.VISIBLE);
            } else if (index > contentWidth - viewWidth - edgeMargin) { // 仅显示右箭头
                leftPull.setVisibility(View.GONE);
                rightPull.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 根据智能灯状态，更新单选按钮
     */
    public void setLightState(int state) {
        //防止触发监听
        rgLightGroup.setOnCheckedChangeListener(null);
        // Values other than 0, 1 and 2 leave the current selection unchanged.
        switch (state) {
            case 0:
                rbCloseLight.setChecked(true);
                break;
            case 1:
                rbOpenLight.setChecked(true);
                break;
            case 2:
                rbAutoLight.setChecked(true);
                break;
        }
        // Reattached only after the radio is set, so syncing from device state does not send a
        // command back to the presenter.
        rgLightGroup.setOnCheckedChangeListener(lightChangeListener);
    }

    /**
     * Same pattern as setLightState: the stream listener is detached while the radio is checked
     * from state 0, 1 or 2, so no changePreviewStream call is made.
     */
    public void setStreamState(int state) {
        rgStreamGroup.setOnCheckedChangeListener(null);
        switch (state) {
            case 0:
                rbMainStream.setChecked(true);
                break;
            case 1:
                rbSubStream.setChecked(true);
                break;
            case 2:
                rbThirdStream.setChecked(true);
                break;
        }
        rgStreamGroup.setOnCheckedChangeListener(streamChangeListener);
    }

    /**
     * Checks the radio for a window count of 1, 4, 9 or 16 with windowChangeListener detached, so
     * switchToPosition is not called; other counts leave the selection as it is.
     */
    public void setWindowState(int mWindowMode) {
        windowGroup.setOnCheckedChangeListener(null);
        switch (mWindowMode) {
            case 1:
                oneRadio.setChecked(true);
                break;
            case 4:
                fourRadio.setChecked(true);
                break;
            case 9:
                nineRadio.setChecked(true);
                break;
            case 16:
                sixteenRadio.setChecked(true);
                break;
        }
        windowGroup.setOnCheckedChangeListener(windowChangeListener);
    }

    /**
     * Expects popupWindow to be set already. Outside-touchable together with a background drawable
     * lets a tap outside the popup dismiss it.
     */
    public void configurePopup() {
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * showPopupView has already closed any earlier window and built a new one, so the check below
     * normally finds nothing showing.
     */
    public void showPopup(int resId) {
        showPopupView(resId);
        if (isPopupShowing()) {
            popupWindow.dismiss();
        }
        // Both popups are placed from the top of the decor view at ClientState.popupAnchorY,
        // raised by 160 dp for the taller preset layout and 80 dp for the others; the background
        // alpha of 100 out of 255 keeps the video visible through it.
        if (resId == R.layout.pop_preset) {
            popupView.getBackground().setAlpha(100);//透明度
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                    Gravity.TOP,
                    0,
                    ClientState.popupAnchorY - ByteUtils.dp2px(getActivity(), 160));
        } else {
            popupView.getBackground().setAlpha(100);//透明度
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                    Gravity.TOP,
                    0,
                    ClientState.popupAnchorY - ByteUtils.dp2px(getActivity(), 80));
        }
    }

    /**
     * Scene mode 0 shows the home panel, 1 the stream panel, 2 the direction panel and 3 the
     * smart-light panel; any other value hides all four.
     */
    public void setSecondMenuVisibility(int mode) {
        secondHomeLayout.setVisibility(mode == 0 ?
                View.VISIBLE
                : View.GONE );
        llStreamGroup.setVisibility(mode == 1 ?
                View.VISIBLE :
                View.GONE);
        secondDirectionLayout.setVisibility(mode == 2 ?
                View.VISIBLE :
                View.GONE);
        llMenuSecondLight.setVisibility(mode == 3 ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Parses the picker text as a decimal number, for example "012" becomes 12; text that is not a
     * number would throw NumberFormatException.
     */
    @Override
    public void onScrollFinished() {
        presetNumber = Integer.valueOf(presetPicker.getNumber());
    }

    @Override
    public void onClick(View view) {
        // Ignores the tap when ClickUtil.isFastClick returns true for this view id.
        if (ClickUtil.isFastClick(view.getId())) {
            return;
        }

        switch (view.getId()) {
            case R.id.bt_all_close:
                getController().pauseAll(true,false);
                break;
            case R.id.bt_all_play:
                getController().restartAllPlay();
                break;
            // The preset buttons send a fixed PTZ command code together with presetNumber, the
            // value kept from the last time the picker stopped scrolling.
            case R.id.btn_presetSet:
                getPreviewFragment().controlPtz(8,presetNumber);
                break;
            case R.id.btn_presetGoto:
                getPreviewFragment().controlPtz(39,presetNumber);
                break;
            case R.id.btn_presetDete:
                getPreviewFragment().controlPtz(9,presetNumber);
                break;
            case R.id.menu_capture:
                getController().savePicture();
                break;

            case R.id.menu_record:
                getController().toggleSnapVideo();
                break;

            case R.id.menu_mic:
                getController().togglePpt();
                break;

            case R.id.menu_sound:
                getController().toggleVoice();
                break;

            // The smart-light icon resets the scene mode and the stream icon toggles it; the panel
            // that appears follows setSecondMenuVisibility.
            case R.id.menu_smartLight:
                getController().resetSceneMode();
                break;

            case R.id.menu_stream:
                getController().toggleSceneMode();
                break;

            // Alarm output is checked only while the presenter reports playback; otherwise the tap
            // does nothing.
            case R.id.menu_alarmOutput:
                if (getController().isPlaying()) {
                    getPreviewFragment().checkAlarmOutput();
                }
                break;
            case R.id.menu_corridorMode:
                getController().toggleTileMode();
                break;
        }
    }

    /**
     * Puts back the hidden or shown state saved in onSaveInstanceState, through a new transaction,
     * when the fragment is recreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            boolean isHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            if (isHidden) {
                transaction.hide(this);
            } else {
                transaction.show(this);
            }
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.bottom_menu,container,false);
        // Binding must happen before setupListeners, which uses the ButterKnife-bound
        // rgStreamGroup.
        unbinder = ButterKnife.bind(this, rootView);
        getPreviewFragment();
        getController();
        getPreviewFragment().setBottomBarLayout((RelativeLayout) rootView);

        // 边界偏移量

        edgeMargin = ByteUtils.dp2px(getActivity(), 10);

        // findMenuViews assigns the views that setupListeners wires, so this order is required.
        findMenuViews();
        setupListeners();

        // Waits for the first layout pass to learn the real widths; onGlobalLayout removes the
        // listener after one call.
        viewTreeObserver = scrollPanel.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);

        // Presenter-side state changes arrive here and swap icons or radio selection; most methods
        // ignore values they do not handle.
        controlListener = new OperationController()  {


            @Override
            public void onTalkStateChanged(boolean show) {
                if (show) {
                    micView.setImageResource(R.drawable.live_btn_talk_pre);
                } else {
                    micView.setImageResource(R.drawable.selector_playback_btn_talk);
                }
            }

            @Override
            public void onListenStateChanged(boolean show) {
                if (show) {
                    soundView.setImageResource(R.drawable.live_btn_listen_pre);
                } else {
                    soundView.setImageResource(R.drawable.selector_bottom_sound);
                }
            }

            @Override
            public void onRecordStateChanged(boolean show) {
                if (show) {
                    recordView.setImageResource(R.drawable.live_btn_record_pre);
                } else {
                    recordView.setImageResource(R.drawable.selector_playback_btn_record);
                }
            }

            @Override
            public void onSmartLightModeChanged(int mode) {
                switch (mode) {
                    case 0:
                        smartLightView.setImageResource(R.drawable.selector_bottom_light_close);
                        break;
                    case 1:
                        smartLightView.setImageResource(R.drawable.selector_bottom_light_manual);
                        break;
                    case 2:
                        smartLightView.setImageResource(R.drawable.selector_bottom_light_auto);
                        break;
                }
            }

            @Override
            public void onStreamChanged(int stream) {
                switch (stream) {
                    case 0:
                        streamView.setImageResource(R.drawable.selector_playback_btn_stream);
                        break;
                    case 1:
                        streamView.setImageResource(R.drawable.selector_playback_btn_sub_stream);
                        break;
                    case 2:
                        streamView.setImageResource(R.drawable.selector_playback_btn_third_stream);
                        break;
                }
            }

            // Exactly one of play-all and close-all is visible: close-all while playing, play-all
            // otherwise.
            @Override
            public void onAllPlayStateChanged(boolean play) {
                if (play) {
                    closeAllButton.setVisibility(View.VISIBLE);
                    playAllButton.setVisibility(View.GONE);
                } else {
                    playAllButton.setVisibility(View.VISIBLE);
                    closeAllButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCorridorModeChanged(boolean isOpen) {
                if (isOpen) {
                    corridorView.setImageResource(R.drawable.selector_bottom_corridormode);
                } else {
                    corridorView.setImageResource(R.drawable.selector_bottom_tilemode);
                }
            }

            // The window listener stays attached here, unlike in setWindowState, so newly checking
            // a radio also calls switchToPosition through windowChangeListener; checking a radio
            // that is already checked does not.
            @Override
            public void onWindowModeChanged(int mode) {
                switch (mode) {
                    case 1:
                        oneRadio.setChecked(true);
                        break;

                    case 4:
                        fourRadio.setChecked(true);
                        break;

                    case 9:
                        nineRadio.setChecked(true);
                        break;

                    case 16:
                        sixteenRadio.setChecked(true);
                        break;
                }
            }

            @Override
            public void onAlarmOutputChanged(AlarmOutputInfo alarmOutputInfo) {
                getPreviewFragment().setAlarmOutput(alarmOutputInfo);
            }
        };
        // Registers the listener again now that it exists.
        getPreviewFragment().setMenu(controlListener);
        // Shows the second-level panel for the current scene mode, then sizes the menu items.
        refreshPanelVisibility();
        resizeMenuItems();

        // The measured width may still be zero before the first measure pass; in that case no
        // scroll is posted.
        contentWidth = scrollPanel.getChildAt(0).getMeasuredWidth();
        // For RTL the scroll to the end of the row is posted so that it runs after layout, keeping
        // the buttons aligned to the right.
        if (ScreenUtils.isRtlLayout()) { // RTL 居底端按钮右对齐
            if (contentWidth != 0) {
                scrollPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollPanel.scrollTo(contentWidth, 0);
                    }
                });

            }
        }
        return rootView;
    }

    /**
     * Releases the ButterKnife bindings for the view being torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Records the row width and the panel width once, which onIndex needs to place the arrows;
     * until then both stay at their earlier values, zero on first creation.
     */
    @SuppressLint({"NewApi", "ObsoleteSdkInt"})
    @Override
    public void onGlobalLayout() {
        // 移除布局监听器
        scrollPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        contentWidth = scrollPanel.getChildAt(0).getWidth(); // 内容宽度
        viewWidth = scrollPanel.getWidth();
    }

    /**
     * Stores whether the fragment is hidden so that onCreate can restore it.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    /**
     * Dismisses any open popup when the fragment stops; the dismiss listener clears the PTZ
     * checkboxes as well.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Forwards PTZ plus and minus presses to the parent: false on down and move, true on release.
     * Other actions are ignored.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (getPreviewFragment() == null) {
            previewFragment = (PreviewFragment) getParentFragment();
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getPreviewFragment().onPtzButtonTouch(view, false);
                break;

            case MotionEvent.ACTION_UP:
                getPreviewFragment().onPtzButtonTouch(view, true);
                break;

            case MotionEvent.ACTION_MOVE:
                getPreviewFragment().onPtzButtonTouch(view, false);
                break;
        }

        // Always consumes the event, so the touched buttons never receive click handling.
        return true;
    }

    /**
     * Bound by ButterKnife; the same fast-click guard as onClick applies before opening playback
     * or refreshing the current device.
     */
    @OnClick({R.id.preview_btn_menu_jump_playback, R.id.preview_iv_menu_collect})
    public void onViewClicked(View view) {
        if (ClickUtil.isFastClick(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.preview_btn_menu_jump_playback:
                getController().openPlayback();
                break;
            case R.id.preview_iv_menu_collect:
                getController().refreshCurrentDevice();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty: presetNumber is updated only in onScrollFinished, so intermediate picker values
     * are not used.
     */
    @Override
    public void onScrollChanged(PresetNumberPicker picker, int number) {

    }
}
