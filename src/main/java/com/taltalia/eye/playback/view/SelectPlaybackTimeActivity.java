/*
 * Lets the user pick a playback date on a month calendar and a time on a 24-hour picker, then
 * returns both to the caller as one "yyyy-MM-dd HH:mm" string. The query it works on is a
 * PlaybackQuery read from the "searchFileDaysParam" intent extra; without it the screen closes at
 * once. Calendar selections that are not clicks update the query's year and month and ask
 * PlayPagePresenter, built on RecordCalendarSource, to load again. Through the CalendarView2
 * callbacks the calendar is scrolled to the query's date, days get scheme marks and a month value
 * is stored back on the query. The window is resized on attach and on each configuration change.
 */
package com.taltalia.eye.playback.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.ikam.eye.R;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.ClickUtil;
import com.velvelix.mvpart.util.DateUtils;
import com.velvelix.mvpart.util.ScreenUtils;
import com.velvelix.mvpart.util.TimeUtils;
import com.taltalia.eye.App;
import com.taltalia.eye.publico.base.BaseActivity;

import valdaria.CalendarView2;

import java.util.Map;

import playback2.PlaybackQuery;

import app.play.presenter.PlayPagePresenter;

import playback.source.RecordCalendarSource;

public class SelectPlaybackTimeActivity extends BaseActivity<PlayPagePresenter> implements CalendarView2, CalendarView.OnCalendarSelectListener {
    @BindView(R.id.playback_iv_cancel) ImageView ivCancel;
    @BindView(R.id.playback_iv_pre_month) ImageView ivPreMonth;
    @BindView(R.id.playback_iv_next_month) ImageView ivNextMonth;
    @BindView(R.id.playback_tv_selected_date) TextView tvSelectedDate;
    @BindView(R.id.playback_calendar_view) CalendarView mCalendarView;
    @BindView(R.id.playback_time_picker) TimePicker mTimePicker;
    /**
     * Set in loadSearchParam; until then it is null, and only setMonth checks for that.
     */
    private PlaybackQuery searchParam;

    @Override
    public int getLayoutId() {
        return R.layout.playback_activity_select_time;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadSearchParam();
    }

    @Override
    public PlayPagePresenter createPresenter() {
        // The activity passes itself as the CalendarView2 the presenter reports to.
        return new PlayPagePresenter(new RecordCalendarSource(), this);
    }

    @Override
    public void setListener() {
        mCalendarView.setOnCalendarSelectListener(this);
    }

    private void loadSearchParam() {
        // finish does not end this method, so each failed check returns to avoid using a null
        // query.
        if (getIntent() == null) {
            finish();
            return;
        }
        searchParam = (PlaybackQuery) getIntent().getSerializableExtra("searchFileDaysParam");
        if (searchParam == null) {
            finish();
            return;
        }
        // Blocking descendant focus keeps the picker's inner fields from taking focus, so values
        // change by scrolling only.
        mTimePicker.setIs24HourView(true);
        mTimePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        mTimePicker.setCurrentHour(searchParam.getHour());
        mTimePicker.setCurrentMinute(searchParam.getMinute());
        updateCalendarItemHeight();
    }

    // Six rows of days share the height left for the calendar, at most 60dp each.
    private void updateCalendarItemHeight() {
        // Example: portrait, 1920 px high, density 3: 1920*2/3 = 1280, minus 255dp = 765 leaves
        // 515; 515/6 = 85 is below 60dp = 180, so rows are 85 px.
        int screenHeight = ScreenUtils.isPortrait(this) ? ScreenUtils.getScreenHeight(this)*2/3 :ScreenUtils.getScreenHeight(this);
        int calendarHeight = screenHeight - ByteUtils.dp2px(App.getInstance2(), 255f);
        int defaultHeight = ByteUtils.dp2px(App.getInstance2(), 60f);
        if (calendarHeight/6 < defaultHeight) {
            mCalendarView.setCalendarItemHeight(calendarHeight / 6);
        } else {
            mCalendarView.setCalendarItemHeight(defaultHeight);
        }
    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        // A null selection is ignored.
        if (calendar == null) return;
        showSelectedDate(calendar);
        // Only selections not made by a click, such as programmatic ones, move the query to a new
        // year and month and trigger a reload.
        if (!isClick) {
            // Only year and month are passed; the day stays as it was on the query.
            searchParam.updateCurrentDate(calendar.getYear(), calendar.getMonth());
            getPresenter().loadDevice(searchParam);
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @OnClick({R.id.playback_iv_cancel, R.id.playback_iv_pre_month, R.id.playback_iv_next_month, R.id.playback_iv_confirm})
    public void onViewClicked(View view) {
        // A second fast-click check per view id, on top of the binding's debouncing.
        if (ClickUtil.isFastClick(view.getId())) return;
        switch (view.getId()) {
            case R.id.playback_iv_cancel:
                finish();
                break;
            case R.id.playback_iv_pre_month:
                mCalendarView.scrollToPre(true);
                break;
            case R.id.playback_iv_confirm:
                returnSelectedTime();
                break;
            case R.id.playback_iv_next_month:
                mCalendarView.scrollToNext(true);
                break;
            default: break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout is applied once the decor view is in the window, so its window layout params
        // exist to be changed.
        updateWindowLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation changes screen size and the portrait test, so both window size and row
        // height are recomputed.
        updateWindowLayout();
        updateCalendarItemHeight();
    }

    // Portrait: full width at the bottom, two thirds of the screen high; landscape: left half of the screen.
    private void updateWindowLayout() {
        final View view = getWindow().getDecorView();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
        if (ScreenUtils.isPortrait(this)) {
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = ScreenUtils.getScreenWidth(this);
            boolean isNav = com.velvelix.mvpart.util.NavigationBarUtils.hasNavigationBar();
            int height;
            // With a navigation bar, its height is added to the two thirds; if it reports 0, 40dp
            // is used instead. Example: 1920 px screen and 126 px bar give 1280 + 126 = 1406 px.
            if (isNav) {
                int navigationBarHeight = com.velvelix.mvpart.util.NavigationBarUtils.getNavigationBarHeight();
                if (navigationBarHeight > 0) {
                    height = navigationBarHeight;
                } else {
                    height = ByteUtils.dp2px(App.getInstance2(), 40f);
                }
                layoutParams.height = ScreenUtils.getScreenHeight(this)*2/3 + height;
            } else {
                layoutParams.height = ScreenUtils.getScreenHeight(this)*2/3;
            }
        } else {
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.width = ScreenUtils.getScreenWidth(this)/2;
            layoutParams.height = ScreenUtils.getScreenHeight(this);
        }
        // Pushes the changed params to the window manager so the new size and gravity take effect.
        getWindowManager().updateViewLayout(view, layoutParams);
    }

    @Override
    public void startRequest() {
        // Moves the calendar to the query's year, month and day.
        mCalendarView.scrollToCalendar(searchParam.getYear(), searchParam.getMonth(), searchParam.getDay());
    }

    @Override
    public void showSchemeDates(Map<String, Calendar> scheme) {
        // The map's days are drawn with the calendar library's scheme marks.
        mCalendarView.setSchemeDate(scheme);
    }

    public void showSelectedDate(@NonNull Calendar calendar) {
        // The library's month is 1-based and is formatted as it is.
        tvSelectedDate.setText(TimeUtils.formatDate(calendar.getYear(), calendar.getMonth(), calendar.getDay(), "yyyy-MM-dd"));
    }

    private String formatSelectedDateTime(Calendar calendar, int hour, int minute) {
        // If no day is selected, the current date and time are used and the picker values are
        // ignored.
        java.util.Calendar calendarEx = java.util.Calendar.getInstance();
        if (calendar != null) {
            // The library's months start at 1 and java.util.Calendar's at 0, so library month 3
            // becomes 2, both meaning March.
            calendarEx.set(calendar.getYear(), calendar.getMonth()-1, calendar.getDay(), hour, minute, 0);
        }
        // The pattern drops seconds, so the zero set above never shows.
        return DateUtils.formatWithPattern(calendarEx.getTime(), "yyyy-MM-dd HH:mm");
    }

    private void returnSelectedTime() {
        Calendar calendar = mCalendarView.getSelectedCalendar();
        // Hour and minute are read from the picker at confirm time, not when they were changed.
        String searchDate = formatSelectedDateTime(calendar, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
        Intent intent = new Intent();
        // The caller reads the result from the "searchDate" extra.
        intent.putExtra("searchDate", searchDate);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setMonth(int monthOfRecord) {
        // Callback may arrive before the query is loaded, so a null query is skipped.
        if (searchParam == null) return;
        searchParam.setLastAbilityState(monthOfRecord);
    }
}
