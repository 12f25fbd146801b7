/*
 * Drives the vertical preview menu: once inflated, it binds the window-count, stream and
 * smart-light radio groups, the play-all and close-all buttons, and four checkboxes that each open
 * a popup for focal length, near focus, aperture or presets. User choices go through listeners to
 * the presenter from the PreviewFragment, or to the fragment's controlPtz and onPtzButtonTouch.
 * Callers must call setPreviewFragment before any listener fires, because getParentP and the popup
 * code read that field without a null check. The setWindowCount, setStream and setSmartLight
 * methods show outside state in the radios while their listeners are detached. The controller from
 * getOperationListener updates the play buttons and window radios from elsewhere.
 */
package com.taltalia.eye.preview.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ClickUtil;
import com.taltalia.eye.preview.view.fragment.PreviewFragment;
import com.taltalia.eye.publico.widget.picker.PresetNumberPicker;
import com.taltalia.eye.publico.widget.picker.PresetPicker;

import app.preview.presenter.PreviewPresenter;
import app.screen.ClientState;
import app.screen.RuntimeState;

import operation.OperationController;

public class VerticalMenuLayout extends LinearLayout implements
        View.OnClickListener, View.OnTouchListener, PresetNumberPicker.OnScrollListener {

    private RadioGroup streamGroup;
    private RadioButton mainStreamRadio;
    private RadioButton subStreamRadio;
    private RadioButton thirdStreamRadio;
    private RadioGroup smartLightGroup;
    private RadioButton autoLightRadio;
    private RadioButton openLightRadio;
    private RadioButton closeLightRadio;

    RadioGroup windowGroup;
    private RadioButton oneWindowRadio;
    private RadioButton fourWindowRadio;
    private RadioButton nineWindowRadio;
    private RadioButton sixteenWindowRadio;
    private ImageView playAllButton;
    private ImageView closeAllButton;

    private CheckBox focalLengthCheck;
    private CheckBox nearFocusCheck;
    private CheckBox apertureCheck;
    private CheckBox presetCheck;

    private LinearLayout secondHomeMenu;
    private LinearLayout secondDirectionMenu;
    private LinearLayout streamMenu;
    private LinearLayout smartLightMenu;

    private PreviewFragment previewFragment;
    /**
     * The increase and reduce controls of the most recently created zoom, focus or aperture popup;
     * later popups that lack them leave these fields unchanged.
     */
    private ImageView increaseButton;
    private ImageView reduceButton;
    /**
     * Only one popup exists at a time; each showPopup call builds a new one and replaces this
     * reference.
     */
    private PopupWindow popupWindow;
    View popupView;

    private PresetPicker presetPicker;
    private Button presetSetButton;
    private Button presetDeteButton;
    private Button presetGotoButton;
    /**
     * Last preset value picked in the preset popup, sent with every preset button command; it
     * stays 0 until a scroll first finishes.
     */
    private int presetNumber = 0;

    private OperationController operationListener;

    public VerticalMenuLayout(Context context) {
        super(context);
    }

    /**
     * Unlike the same method in WindowMenuLayout, this has no null check, so it throws if
     * setPreviewFragment has not been called.
     */
    private PreviewPresenter getParentP() {
        return previewFragment.getPresenter2();
    }

    private void initSecondMenuViews() {
        secondHomeMenu = findViewById(R.id.menu_second_home);
        secondDirectionMenu = findViewById(R.id.menu_second_direction);
        secondDirectionMenu.setVisibility(View.GONE);

        windowGroup = findViewById(R.id.window_group);
        playAllButton = findViewById(R.id.bt_all_play);
        // Only close-all shows at first, so the menu starts in the playing state until
        // onPlayingChanged says otherwise.
        playAllButton.setVisibility(View.GONE);
        closeAllButton = findViewById(R.id.bt_all_close);
        playAllButton.setOnClickListener(this);
        closeAllButton.setOnClickListener(this);

        oneWindowRadio = findViewById(R.id.bt_one);
        fourWindowRadio = findViewById(R.id.bt_four);
        fourWindowRadio.setChecked(true);
        nineWindowRadio = findViewById(R.id.bt_nine);
        sixteenWindowRadio = findViewById(R.id.bt_sixteen);
        windowGroup.setOnCheckedChangeListener(windowCountListener);

        // Controller handed out by getOperationListener so outside code can update the menu to
        // match playback and window layout.
        operationListener = new OperationController() {
            @Override public void onPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    closeAllButton.setVisibility(View.VISIBLE);
                    playAllButton.setVisibility(View.GONE);
                } else {
                    playAllButton.setVisibility(View.VISIBLE);
                    closeAllButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onWindowCountChanged(int newWindowCount) {
                // Unlike setWindowCount, this leaves windowCountListener attached, so any change
                // made here also reaches switchToPosition. Counts other than 1, 4, 9 or 16 change
                // nothing.
                switch (newWindowCount) {
                    case 1:
                        oneWindowRadio.setChecked(true);
                        break;
                    case 4:
                        fourWindowRadio.setChecked(true);
                        break;
                    case 9:
                        nineWindowRadio.setChecked(true);
                        break;
                    case 16:
                        sixteenWindowRadio.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        };
        focalLengthCheck = findViewById(R.id.bt_focal_length);
        focalLengthCheck.setOnCheckedChangeListener(focusCheckListener);
        nearFocusCheck = findViewById(R.id.bt_nearfocus);
        nearFocusCheck.setOnCheckedChangeListener(focusCheckListener);
        apertureCheck = findViewById(R.id.bt_large_aperture);
        apertureCheck.setOnCheckedChangeListener(focusCheckListener);
        presetCheck = findViewById(R.id.bt_preset);
        presetCheck.setOnCheckedChangeListener(focusCheckListener);
        // The four checkboxes share one listener, which tells them apart by reference and keeps at
        // most one of them checked.
        apertureCheck.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one of four popup layouts, finds its controls, binds them, then builds a new
     * PopupWindow that replaces any earlier one. Any other layout id gives a popup with no bound
     * controls.
     */
    private void createPopup(int layoutId) {
        popupView = LayoutInflater.from(previewFragment.getActivity()).inflate(layoutId, null);
        switch (layoutId) {
            case R.layout.pop_focus_length:
                increaseButton = popupView.findViewById(R.id.add_focal_length);
                reduceButton = popupView.findViewById(R.id.reduce_focal_length);
                break;
            case R.layout.pop_nearfocus:
                increaseButton = popupView.findViewById(R.id.add_focus);
                reduceButton = popupView.findViewById(R.id.reduce_focus);
                break;
            case R.layout.pop_aperture:
                increaseButton = popupView.findViewById(R.id.add_aperture);
                reduceButton = popupView.findViewById(R.id.reduce_aperture);
                break;
            case R.layout.pop_preset:
                presetPicker = popupView.findViewById(R.id.presetPicker);
                presetDeteButton = popupView.findViewById(R.id.btn_presetDete);
                presetGotoButton = popupView.findViewById(R.id.btn_presetGoto);
                presetSetButton = popupView.findViewById(R.id.btn_presetSet);
                break;
            default:
                break;
        }
        // These fields keep views from earlier calls, so this check and the one below hold on
        // every call after a matching popup has been created once, not only on the matching call.
        if (increaseButton != null && reduceButton != null) {
            increaseButton.setOnTouchListener(this);
            reduceButton.setOnTouchListener(this);
        }
        if (presetPicker != null && presetDeteButton != null
                && presetGotoButton != null && presetSetButton != null) {
            presetPicker.setOnScrollListener(this);
            // Each new preset popup starts its picker at "000"; presetNumber only changes once a
            // scroll finishes.
            presetPicker.setNumber("000");
            presetSetButton.setOnClickListener(this);
            presetDeteButton.setOnClickListener(this);
            presetGotoButton.setOnClickListener(this);
        }
        // If the old popup is still showing, dismissing it runs its dismiss listener, which
        // unchecks all four checkboxes.
        if (popupWindow != null) popupWindow.dismiss();
        int ratio = 5;
        if (layoutId == R.layout.pop_preset) ratio = 3;
        // Width is a share of RuntimeState.screenHeight: with 1080 that is 1080 * 5 / 8 = 675
        // pixels for most popups, or 1080 * 3 / 8 = 405 for presets.
        int widthPixels = (int) (RuntimeState.screenHeight * ratio / 8.0f);
        popupWindow = new PopupWindow(popupView, widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        configurePopup();
        // Closing a popup unchecks every checkbox, so a checked box means its popup is open.
        // Unchecking does not reopen anything, because focusCheckListener only acts when a box
        // becomes checked.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                presetCheck.setChecked(false);
                apertureCheck.setChecked(false);
                focalLengthCheck.setChecked(false);
                nearFocusCheck.setChecked(false);
            }
        });
    }

    private void initStreamAndLightViews() {
        streamMenu = findViewById(R.id.preview_ll_menu_vertical_stream);
        streamGroup = findViewById(R.id.preview_rg_stream_group);
        mainStreamRadio = findViewById(R.id.preview_rb_main_stream);
        subStreamRadio = findViewById(R.id.preview_rb_sub_stream);
        thirdStreamRadio = findViewById(R.id.preview_rb_third_stream);

        smartLightMenu = findViewById(R.id.preview_ll_menu_vertical_smart_light);
        smartLightGroup = findViewById(R.id.preview_rg_smart_light_group);
        autoLightRadio = findViewById(R.id.preview_rb_auto_light);
        openLightRadio = findViewById(R.id.preview_rb_open_light);
        closeLightRadio = findViewById(R.id.preview_rb_close_light);
    }

    private boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void bindStreamListener() {
        streamGroup.setOnCheckedChangeListener(streamListener);
    }

    @Override public void onScrollChanged(PresetNumberPicker view, int oldValue) {
    }

    @Override public void onScrollFinished() {
        // Turns the picker's text into the preset number, so "007" becomes 7; text that is not a
        // number makes Integer.valueOf throw NumberFormatException.
        presetNumber = Integer.valueOf(presetPicker.getNumber());
    }

    public void setPreviewFragment(PreviewFragment previewFragment) {
        this.previewFragment = previewFragment;
    }

    public void dismissPopup() {
        if (this.isPopupShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Turns the checked window radio into a grid size of 1, 4, 9 or 16 for the presenter.
     * setWindowCount detaches this listener while it updates the radios.
     */
    public RadioGroup.OnCheckedChangeListener windowCountListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.bt_one:
                    getParentP().switchToPosition(1);
                    break;
                case R.id.bt_four:
                    getParentP().switchToPosition(4);
                    break;
                case R.id.bt_nine:
                    getParentP().switchToPosition(9);
                    break;
                case R.id.bt_sixteen:
                    getParentP().switchToPosition(16);
                    break;
                default:
                    break;
            }
        }
    };

    @Override public void onClick(View v) {
        // Returns at once when ClickUtil reports a fast click for this view id.
        if (ClickUtil.isFastClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.bt_all_play:
                getParentP().restartAllPlay();
                break;
            case R.id.bt_all_close:
                getParentP().pauseAll(true, false);
                break;
            case R.id.btn_presetSet:
                // Each preset button sends its own command code to controlPtz, with the preset
                // number last picked in the popup.
                previewFragment.controlPtz(8, presetNumber);
                break;
            case R.id.btn_presetDete:
                previewFragment.controlPtz(9, presetNumber);
                break;
            case R.id.btn_presetGoto:
                previewFragment.controlPtz(39, presetNumber);
                break;
            default:
                break;
        }
    }

    public CompoundButton.OnCheckedChangeListener focusCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking one box opens its popup and unchecks the other three. Those unchecks
            // re-enter this listener with isChecked false, so they open nothing.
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
        }
    };

    /**
     * Press and drag report the PTZ button as held (false), and release reports it let go (true).
     * Other actions make no call, and returning true keeps these buttons from getting click
     * events.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                previewFragment.onPtzButtonTouch(v, false);
                break;
            case MotionEvent.ACTION_UP:
                previewFragment.onPtzButtonTouch(v, true);
                break;
        }
        return true;
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        // The view lookups must come before bindStreamListener, which needs streamGroup.
        // smartLightGroup gets lightListener only when setSmartLight first runs.
        initStreamAndLightViews();
        initSecondMenuViews();
        bindStreamListener();
    }

    public void setSmartLight(int index) {
        // The listener is detached so that checking a button here sends no command
        smartLightGroup.setOnCheckedChangeListener(null);
        // Index 0, 1 and 2 select close, open and auto, the same values lightListener passes to
        // switchPreviewStream. Any other index leaves the current choice.
        switch (index) {
            case 0:
                closeLightRadio.setChecked(true);
                break;
            case 1:
                openLightRadio.setChecked(true);
                break;
            case 2:
                autoLightRadio.setChecked(true);
                break;
            default:
                break;
        }
        smartLightGroup.setOnCheckedChangeListener(lightListener);
    }

    /**
     * Shows a stream choice from outside with streamListener detached, so changePreviewStream is
     * not called. Index 0, 1 and 2 select main, sub and third, matching streamListener, and other
     * values change nothing.
     */
    public void setStream(int index) {
        streamGroup.setOnCheckedChangeListener(null);
        switch (index) {
            case 0:
                mainStreamRadio.setChecked(true);
                break;
            case 1:
                subStreamRadio.setChecked(true);
                break;
            case 2:
                thirdStreamRadio.setChecked(true);
                break;
            default:
                break;
        }
        streamGroup.setOnCheckedChangeListener(streamListener);
    }

    /**
     * Shows a grid size from outside without calling switchToPosition; only 1, 4, 9 and 16 select
     * a radio.
     */
    public void setWindowCount(int newWindowCount) {
        windowGroup.setOnCheckedChangeListener(null);
        switch (newWindowCount) {
            case 1:
                oneWindowRadio.setChecked(true);
                break;
            case 4:
                fourWindowRadio.setChecked(true);
                break;
            case 9:
                nineWindowRadio.setChecked(true);
                break;
            case 16:
                sixteenWindowRadio.setChecked(true);
                break;
            default:
                break;
        }
        windowGroup.setOnCheckedChangeListener(windowCountListener);
    }

    /**
     * Needs popupWindow already built. A non-null background along with outside touch lets a tap
     * outside the popup close it, which then unchecks the checkboxes.
     */
    public void configurePopup() {
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Sends stream index 0, 1 or 2 for main, sub or third to the presenter; setStream uses the
     * same numbers.
     */
    public RadioGroup.OnCheckedChangeListener streamListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.preview_rb_main_stream:
                    getParentP().changePreviewStream(0);
                    break;
                case R.id.preview_rb_sub_stream:
                    getParentP().changePreviewStream(1);
                    break;
                case R.id.preview_rb_third_stream:
                    getParentP().changePreviewStream(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends close 0, open 1 or auto 2 through switchPreviewStream; setSmartLight uses the same
     * numbers.
     */
    public RadioGroup.OnCheckedChangeListener lightListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.preview_rb_auto_light:
                    getParentP().switchPreviewStream(2);
                    break;
                case R.id.preview_rb_close_light:
                    getParentP().switchPreviewStream(0);
                    break;
                case R.id.preview_rb_open_light:
                    getParentP().switchPreviewStream(1);
                    break;
                default:
                    break;
            }
        }
    };

    public OperationController getOperationListener() {
        return operationListener;
    }

    /**
     * createPopup has already dismissed any earlier popup and built a new one, which is then shown
     * against the top of the activity's decor view.
     */
    public void showPopup(int resId) {
        createPopup(resId);
        if (this.isPopupShowing()) {
            popupWindow.dismiss();
        }
        if (resId == R.layout.pop_preset) {
            // Alpha 100 out of Drawable's 0 to 255 range leaves the popup background about 39
            // percent opaque.
            popupView.getBackground().setAlpha(100);
            int popHeight = (int) getResources().getDimension(R.dimen.first_menu_height);
            // The vertical offset is ClientState.popupAnchorY minus three menu heights for
            // presets, or two for the other popups. For example, with a value of 900 and a height
            // of 100, that gives 600 or 700 pixels from the top.
            popupWindow.showAtLocation(previewFragment.getActivity().getWindow().getDecorView(), Gravity.TOP, 0,
                    ClientState.popupAnchorY - popHeight * 3);
        } else {
            popupView.getBackground().setAlpha(100);
            int popHeight = (int) getResources().getDimension(R.dimen.first_menu_height);
            popupWindow.showAtLocation(previewFragment.getActivity().getWindow().getDecorView(), Gravity.TOP, 0,
                    ClientState.popupAnchorY - popHeight * 2);
        }
    }

    /**
     * Shows one of four second-level pages by index 0 to 3 and hides the others; any other index
     * hides all four.
     */
    public void showMenuPage(int index) {
        secondHomeMenu.setVisibility(index == 0 ? VISIBLE : GONE);
        streamMenu.setVisibility(index == 1 ? VISIBLE : GONE);
        secondDirectionMenu.setVisibility(index == 2 ? VISIBLE : GONE);
        smartLightMenu.setVisibility(index == 3 ? VISIBLE : GONE);
    }

    public VerticalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VerticalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
