/*
 * Draws a horizontally scrollable time ruler whose fixed center line marks a selected moment, with
 * tick labels, the selected date and clock text, and colored bars for a list of QueryTimeRange
 * entries. The selected moment is held in calendar plus hour, minute, second and
 * currentHourPosition, the pixel distance from the tick of the current hour to the center. Finger
 * moves and Scroller fling frames shift currentHourPosition, advanceByOffset carries whole hours
 * into hour, and each draw rebuilds minute, second and the calendar fields from that offset.
 * ClientState.timeShaftScale sets how many ticks one hour spans, and the listener hears the hour
 * when a gesture ends and the chosen time once dragging or flinging stops.
 */
package com.taltalia.eye.publico.widget.timescaleshaft;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.DateUtils;

import app.screen.ClientState;
import query.QueryTimeRange;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeScaleShaft extends View {

    private Paint tickPaint;
    private Paint axisPaint;
    private TextPaint tickTextPaint;
    private TextPaint selectedTimePaint;
    private Paint timeRegionPaint;

    /**
     * Vertical band shared by ticks and range bars, recomputed at the start of every drawScale
     * before drawRanges uses it.
     */
    private float lineTop;
    private float lineBottom;
    /**
     * Scratch width reused by several draw steps; it carries no state between frames.
     */
    private float textWidth = 0;

    /**
     * Previous finger x during a drag, or previous Scroller x during a fling; onScrollStopped
     * resets it to 0 because a fling starts at Scroller x 0.
     */
    private float lastX;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * hour can sit outside 0..23 between advanceByOffset and the next draw; drawScale folds it
     * back and moves the calendar date.
     */
    private int hour, second, minute;
    private Calendar calendar;
    private Calendar rangeStart;
    private Calendar rangeEnd;

    /**
     * True from ACTION_DOWN until finishDrag, which includes any fling; setCalendar and
     * setDataAndCalendar do nothing while it is set.
     */
    private boolean isDrag;
    public boolean fullRangeMode = false;
    /**
     * Pixels between adjacent ticks; one hour spans timeShaftScale times this distance.
     */
    private float oneHourDistance;
    /**
     * After advanceByOffset this stays in [0, timeShaftScale * oneHourDistance).
     */
    private float currentHourPosition;
    private int minFlingVelocity;
    /**
     * Cached in onLayout, so they are 0 until the first layout.
     */
    private float viewWidth, viewHeight;
    private List<QueryTimeRange> timeShaftData;
    private OnScaleChangeListener listener;

    public TimeScaleShaft(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
        initData();
    }

    /**
     * With oneHourDistance 150px, scale 2 and position 225px: 225/150*30 = 45.0, so minute 45 and
     * second 0. Note that 60/scale is integer division.
     */
    private void syncMinuteSecond() {
        float minuteSecond = currentHourPosition / oneHourDistance * (60 / ClientState.timeShaftScale);
        minute = (int) minuteSecond;
        second = (int) ((minuteSecond - minute) * 60);
    }

    /**
     * Visible window is half the width converted to milliseconds on each side of calendar; width
     * 1080, oneHourDistance 150, scale 1 gives 540/150 h = 3.6 h either way.
     */
    private void recordStartAndEndTimeScale() {
        long timeSpan = pixelsToMillis(viewWidth / 2f);
        long centerMillis = calendar.getTimeInMillis();

        rangeStart.setTimeInMillis(centerMillis - timeSpan);
        rangeEnd.setTimeInMillis(centerMillis + timeSpan);
    }

    /**
     * Walks the list in order and hands the first entry matching one of the cases to drawRegions,
     * which also draws the entries after it; every branch breaks, so one chain is drawn per frame.
     */
    private void drawRanges(Canvas canvas) {
        recordStartAndEndTimeScale();
        if (!fullRangeMode) {
            int size = timeShaftData.size();
            for (int i = 0; i < size; i++) {
                QueryTimeRange data = timeShaftData.get(i);
                Calendar startCalendar = data.getStartTime();
                Calendar endCalendar = data.getEndTime();
                int fileType = data.getFileType();
                // Entry starts inside the window, so the bar begins at the entry's own start.
                if (rangeStart.before(startCalendar) && rangeEnd.after(startCalendar)) {
                    drawRegions(canvas, startCalendar, endCalendar, i, fileType);
                    break;
                }

                // Window start falls inside the entry, so the bar is cut at the left edge.
                if (rangeStart.after(startCalendar) && rangeStart.before(endCalendar)) {
                    drawRegions(canvas, rangeStart, endCalendar, i, fileType);
                    break;
                }
                // Entry starts after the window end; drawRegions gets startCalendar and rangeEnd
                // as bounds.
                if (rangeEnd.before(startCalendar)) {
                    drawRegions(canvas, startCalendar, rangeEnd, i, fileType);
                    break;
                }

                if (rangeStart.after(startCalendar) && rangeEnd.before(endCalendar)) {
                    drawRegions(canvas, rangeStart, rangeEnd, i, fileType);
                    break;
                }
            }
        } else {
            // Builds one span from the first entry's start to the last entry's end in the default
            // color. drawRegions then still paints entries from index 1 onward in their own
            // colors. drawScale only calls this with a non-empty list, so get(0) has an element.
            QueryTimeRange data = timeShaftData.get(0);
            QueryTimeRange dataEnd = timeShaftData.get(timeShaftData.size() - 1);
            Calendar startCalendar = data.getStartTime();
            Calendar endCalendar = dataEnd.getEndTime();
            if (rangeStart.before(startCalendar) && rangeEnd.after(startCalendar)) {
                drawRegionAt(canvas, startCalendar, endCalendar, 0);
            } else if (rangeStart.after(startCalendar) && rangeStart.before(endCalendar)) {
                drawRegionAt(canvas, rangeStart, endCalendar, 0);
            } else if (rangeStart.before(startCalendar) && rangeEnd.before(startCalendar)) {
                drawRegionAt(canvas, startCalendar, rangeEnd, 0);
            } else if (rangeStart.after(startCalendar) && rangeEnd.before(endCalendar)) {
                drawRegionAt(canvas, rangeStart, rangeEnd, 0);
            }
        }
    }

    /**
     * File types 1, 2 and 3 each map to their own color resource; any other value, including the 0
     * passed by drawRegionAt, gets the default one.
     */
    private void drawRegion(Canvas canvas, float start, float top, float end, float bottom, int fileType) {
        int color;
        switch (fileType) {
            case 1:
                color = R.color.playback_scale_shaft_time_region_alarm;
                break;
            case 2:
                color = R.color.playback_scale_shaft_time_region_manual;
                break;
            case 3:
                color = R.color.playback_scale_shaft_time_region_timer;
                break;
            default:
                color = R.color.playback_scale_shaft_time_region_default;
                break;
        }
        timeRegionPaint.setColor(getContext().getResources().getColor(color));
        canvas.drawRect(start, top, end, bottom, timeRegionPaint);
    }

    private void drawRegionAt(Canvas canvas, Calendar startCalendar, Calendar endCalendar, int index) {
        drawRegions(canvas, startCalendar, endCalendar, index, 0);
    }

    /**
     * Converts both calendars to x positions and draws that bar, then draws the following list
     * entries until one starts right of viewWidth. Bars that reach past either edge are left to
     * the view's canvas clip.
     */
    private void drawRegions(Canvas canvas, Calendar startCalendar, Calendar endCalendar, int index, int fileType) {
        float startX = calculateScaleByMillis(startCalendar);
        float endX = calculateScaleByMillis(endCalendar);
        drawRegion(canvas, startX, lineTop, endX, lineBottom, fileType);
        for (int i = index + 1; i < timeShaftData.size(); i++) {
            QueryTimeRange data = timeShaftData.get(i);
            Calendar startCalendarNext = data.getStartTime();
            Calendar endCalendarNext = data.getEndTime();
            float startXNext = calculateScaleByMillis(startCalendarNext);
            float endXNext = calculateScaleByMillis(endCalendarNext);
            if (startXNext <= viewWidth) {
                drawRegion(canvas, startXNext, lineTop, endXNext, lineBottom, data.getFileType());
            } else {
                break;
            }
        }
    }

    /**
     * Reports the current hour and requests a redraw at the end of every gesture, whether or not a
     * fling follows.
     */
    private void onScrollStopped() {
        lastX = 0;
        notifyOffsetChanged();
        postInvalidate();
    }

    /**
     * Velocity is in pixels per second, clamped to 1500 in magnitude. A fast swipe to the right
     * gives +1500, so Scroller x grows and computeScroll moves time backwards. Below the system
     * minimum the drag ends at once. After a fling starts, isDrag stays true until computeScroll
     * reaches the final x.
     */
    private void onTouchRelease(MotionEvent event) {
        // touch slide
        velocityTracker.computeCurrentVelocity(1000, 1500);
        float xVelocity = velocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > minFlingVelocity) {
            scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        } else finishDrag();
    }

    private void drawCenterLine(Canvas canvas) {
        canvas.save();
        canvas.drawLine(viewWidth / 2, 0, viewWidth / 2, viewHeight, axisPaint);
        canvas.restore();
    }

    /**
     * Ranges are placed against calendar as left by the previous frame or the last setter, because
     * drawCurrentTime rewrites calendar from hour, minute and second only afterwards.
     */
    private void drawScale(Canvas canvas) {
        canvas.save();
        final float w = viewWidth;
        lineBottom = viewHeight - getPaddingBottom();
        lineTop = lineBottom - dpToPx(10);

        if (timeShaftData != null && timeShaftData.size() > 0) {
            drawRanges(canvas);
        }
        // Shifts by at most one day per frame, and the set relies on Calendar leniency to roll
        // month ends. For example, 25 gives the next date and hour 1, and -1 stays -1 after % in
        // Java, so it gives the previous date and hour 23.
        if (hour >= 24) {
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
        }
        hour %= 24;
        if (hour < 0) {
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - 1);
            hour += 24;
        }
        syncMinuteSecond();
        drawCurrentTime(canvas);
        //display the scale
        int i = 0;
        boolean isLeftScaleView = true;
        boolean isRightScaleView = true;
        // Tick i sits oneHourDistance*i to the right of the current hour's tick, and its mirror
        // sits the same distance to the left for i>0. Each side stops for good once a tick passes
        // its padded edge, and the loop ends when both sides have stopped.
        while (true) {
            String rightHourStringText = formatSlotLabel(hour, i);
            String leftHourStringText = formatSlotLabel(hour, 0 - i);

            float xRight = w / 2 - currentHourPosition + oneHourDistance * i;
            if (isRightScaleView && xRight + getPaddingRight() < viewWidth) {
                canvas.drawLine(xRight, lineTop, xRight, lineBottom, tickPaint);
                textWidth = Layout.getDesiredWidth(rightHourStringText, tickTextPaint);
                canvas.drawText(rightHourStringText, xRight - textWidth / 2, lineTop - 5, tickTextPaint);
            } else {
                isRightScaleView = false;
            }
            if (i > 0) {
                float xLeft = w / 2 - currentHourPosition - oneHourDistance * i;
                if (isLeftScaleView && xLeft > getPaddingLeft()) {
                    canvas.drawLine(xLeft, lineTop, xLeft, lineBottom, tickPaint);
                    textWidth = Layout.getDesiredWidth(leftHourStringText, tickTextPaint);
                    canvas.drawText(leftHourStringText, xLeft - textWidth / 2, lineTop - 5, tickTextPaint);
                } else {
                    isLeftScaleView = false;
                }
            }
            if (!isLeftScaleView && !isRightScaleView) break;
            i++;
        }
        // draw bottom line
        canvas.drawRect(getLeft(), getBottom() - 1, getRight(), getBottom(), tickTextPaint);
        canvas.restore();
    }

    /**
     * Writes hour, minute and second into calendar, so calendar follows the scroll offset. The
     * clock text goes 15dp right of center and the date 35dp left of it, both with their baseline
     * at text height plus a tenth of the view height.
     */
    private void drawCurrentTime(Canvas canvas) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        String currentTime = formatClock(calendar.getTime());
        // 画当前的时间
        textWidth = Layout.getDesiredWidth(currentTime, tickTextPaint);
        Rect rect = new Rect();
        selectedTimePaint.getTextBounds(currentTime, 0, currentTime.length(), rect);
        canvas.drawText(currentTime, viewWidth / 2 + dpToPx(15), rect.height() + getHeight() * 1 / 10, selectedTimePaint);
        String currentDate = formatDate(calendar.getTime());
        textWidth = Layout.getDesiredWidth(currentDate, tickTextPaint);
        selectedTimePaint.getTextBounds(currentDate, 0, currentDate.length(), rect);
        canvas.drawText(currentDate, viewWidth / 2 - textWidth - dpToPx(35), rect.height() + getHeight() * 1 / 10, selectedTimePaint);
    }

    /**
     * Later times give larger x. With the center at 12:00 and the argument at 11:30, scale 1,
     * oneHourDistance 150 and width 1080: 540 - 0.5*150 = 465.
     */
    private float calculateScaleByMillis(Calendar citySelectedCalendar) {
        long differStartMillis = calendar.getTimeInMillis() - citySelectedCalendar.getTimeInMillis();
        return (float) ((viewWidth / 2) - differStartMillis * 1.0 / 3600.0 / 1000.0 * ClientState.timeShaftScale * oneHourDistance);
    }

    /**
     * Label for the tick step positions away from baseHour. Scale 1 gives whole hours, scale 2
     * gives :30 on odd steps, and scale 12 gives 5-minute labels. With scale 12, base 10 and step
     * -1: time 9.9167, hour 9, minute -5+60, giving "09:55". Any other scale returns an empty
     * label. The negative wrap adds 24 only once.
     */
    private String formatSlotLabel(int baseHour, int step) {
        float offset = (float) step / ClientState.timeShaftScale;
        float time = baseHour + offset;
        if (time < 0) {
            time += 24;
        }
        // The cast applies before %, so 25.5 becomes 25 and then 1.
        int hour = (int) time % 24;
        int minute = step * 60 / ClientState.timeShaftScale % 60;
        minute = (minute < 0) ? minute + 60 : minute;
        String strHour = String.valueOf(hour);
        switch (ClientState.timeShaftScale) {
            case 1:
                if (strHour.length() == 1) {
                    return "0" + strHour + ":00";
                } else if (strHour.length() == 2) {
                    return strHour + ":00";
                }
                break;
            case 2:
                if (step % 2 == 0) {
                    if (strHour.length() == 1) {
                        return "0" + strHour + ":00";
                    } else if (strHour.length() == 2) {
                        return strHour + ":00";
                    }
                } else {
                    if (strHour.length() == 1) {
                        return "0" + strHour + ":30";
                    } else if (strHour.length() == 2) {
                        return strHour + ":30";
                    }
                }
                break;
            case 12:
                String strMinute = String.valueOf(minute);
                if (strHour.length() == 1) {
                    if (strMinute.length() == 1) {
                        return "0" + strHour + ":0" + strMinute;
                    } else if (strMinute.length() == 2) {
                        return "0" + strHour + ":" + strMinute;
                    }
                } else if (strHour.length() == 2) {
                    if (strMinute.length() == 1) {
                        return strHour + ":0" + strMinute;
                    } else if (strMinute.length() == 2) {
                        return strHour + ":" + strMinute;
                    }
                }
                break;
        }
        return "";
    }

    /**
     * Keeps the given instance rather than a copy; later draws change its fields, and
     * onTimeSelected passes this same object.
     */
    private void setCalendarFields(Calendar calendarInstance) {
        this.calendar = calendarInstance;
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
    }

    /**
     * oneHourDistance and the calendar fields must be set before updateOffsetFromTime, or the
     * offset is computed from zero values.
     */
    private void initData() {
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        setCalendarFields(Calendar.getInstance());
        rangeStart = Calendar.getInstance();
        rangeEnd = Calendar.getInstance();
        oneHourDistance = dpToPx(60);
        updateOffsetFromTime();
    }

    private void initPaints(Context context) {
        scroller = new Scroller(getContext());
        tickPaint = new Paint();
        tickPaint.setStrokeWidth(2);
        tickPaint.setColor(getResources().getColor(R.color.public_text));

        axisPaint = new Paint();
        axisPaint.setStrokeWidth(4);
        axisPaint.setColor(getResources().getColor(R.color.playback_scale_shaft_middle_line));

        tickTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tickTextPaint.setTextSize(spToPx(14));
        tickTextPaint.setColor(getResources().getColor(R.color.public_text));

        selectedTimePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        selectedTimePaint.setTextSize(spToPx(18));
        // The selected date and time text uses the default range color.
        selectedTimePaint.setColor(getResources().getColor(R.color.playback_scale_shaft_time_region_default));

        timeRegionPaint = new Paint();
        timeRegionPaint.setStrokeWidth(2);
        timeRegionPaint.setColor(context.getResources().getColor(R.color.playback_scale_shaft_time_region_default));
    }

    /**
     * Runs during each draw pass, and advanceByOffset's postInvalidate requests the next frame,
     * which keeps a fling moving. Nothing happens once the Scroller is finished, for example after
     * forceFinished on ACTION_DOWN. The frame that reaches the final x ends the gesture rather
     * than applying a delta.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            if (scroller.getCurrX() == scroller.getFinalX()) {
                onScrollStopped();
                finishDrag();
            } else {
                int currX = scroller.getCurrX();
                // Same sign rule as a finger move: Scroller x decreasing moves time forward.
                currentHourPosition += (lastX - currX);
                advanceByOffset();
                lastX = currX;
            }
        }
    }

    private void finishDrag() {
        isDrag = false;
        if (listener != null) listener.onTimeSelected(calendar);
    }

    private void notifyOffsetChanged() {
        // The int hour is widened to the float the interface takes.
        if (listener != null) listener.onOffsetChanged(hour);
    }

    private long pixelsToMillis(float pixels) {
        // Inverse of the mapping in calculateScaleByMillis: 150px at oneHourDistance 150 and scale
        // 2 gives 1,800,000 ms.
        return (long) (pixels / oneHourDistance * 3600.0F * 1000.0F / ClientState.timeShaftScale);
    }

    private int dpToPx(float dp) {
        return ByteUtils.dp2px(getContext(), dp);
    }

    private int spToPx(float sp) {
        return ByteUtils.sp2px(getContext(), sp);
    }

    /**
     * Takes whole hours out of the offset; the day rollover is left to drawScale. With
     * oneHourDistance 150 and scale 2 (300px per hour): 650 gives hour +2 and 50. -100 truncates
     * to 0, so hour -1 and 200. -400 gives -1, so hour -2 and 200.
     */
    private void advanceByOffset() {
        int hoursInScale = (int) (currentHourPosition / oneHourDistance / ClientState.timeShaftScale);
        if (hoursInScale >= 1) {
            hour += hoursInScale;
            currentHourPosition -= hoursInScale * oneHourDistance * ClientState.timeShaftScale;
        } else if (currentHourPosition < 0) {
            hour += (hoursInScale - 1);
            currentHourPosition -= ((hoursInScale - 1) * oneHourDistance * ClientState.timeShaftScale);
        }
        postInvalidate();
    }

    public String formatClock(Date date) {
        // 24-hour clock with seconds, matching the second field derived from the offset.
        return DateUtils.formatWithPattern(date, "HH:mm:ss");
    }

    public String formatDate(Date date) {
        return DateUtils.formatWithPattern(date, "yyyy-MM-dd");
    }

    public List<QueryTimeRange> getTimeShaftData() {
        return timeShaftData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center line is drawn first, so ticks and bars are painted over it.
        drawCenterLine(canvas);
        drawScale(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cached before anything draws, since all draw code reads these fields instead of calling
        // getWidth.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created lazily and fed every event. ACTION_DOWN stops any running fling
        // so the finger takes over. UP and CANCEL return before lastX is updated, and
        // onScrollStopped then sets it to 0 for a possible fling.
        int action = event.getAction();
        int touchX = (int) event.getX();
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = touchX;
                isDrag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                currentHourPosition += (lastX - touchX);// slide left with plus.
                advanceByOffset();
                break;
            case MotionEvent.ACTION_UP:
                onScrollStopped();
                onTouchRelease(event);
                return false;
            case MotionEvent.ACTION_CANCEL:
                onScrollStopped();
                onTouchRelease(event);
                return false;
        }
        lastX = touchX;
        return true;
    }

    public void updateOffsetFromTime() {
        // For 10:30:00, scale 1 and oneHourDistance 150, this gives 1800*150/3600 = 75px left of
        // center for the 10:00 tick.
        currentHourPosition = (minute * 60 + second) * ClientState.timeShaftScale * oneHourDistance / 3600;
    }

    public void setCalendar(Calendar calendar) {
        // An outside time update cannot move the ruler during a drag or fling.
        if (!isDrag) {
            setCalendarFields(calendar);
            updateOffsetFromTime();
            invalidate();
        }
    }

    public void setTimeShaftData(List<QueryTimeRange> timeShaftData) {
        // Unlike the calendar setters, this applies even during a drag. The list is kept as given,
        // and a null or empty list means no bars are drawn.
        this.timeShaftData = timeShaftData;
        invalidate();
    }

    public void setValueChangeListener(OnScaleChangeListener listener) {
        this.listener = listener;
    }

    public void setDataAndCalendar(List<QueryTimeRange> timeShaftData, Calendar calendar) {
        // The whole call, data included, is dropped while dragging. A null calendar keeps the
        // current time.
        if (!isDrag) {
            this.timeShaftData = timeShaftData;
            if (calendar != null) {
                setCalendarFields(calendar);
                updateOffsetFromTime();
            }
            invalidate();
        }
    }

    /**
     * onOffsetChanged gets the hour at each gesture end, and onTimeSelected gets the view's own
     * calendar when a drag or fling finishes.
     */
    public interface OnScaleChangeListener {
        void onOffsetChanged(float hour);

        void onTimeSelected(Calendar calendar);
    }

}
