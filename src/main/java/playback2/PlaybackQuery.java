/*
 * Holds the criteria for a recording search, which can be passed between components because the
 * class is Serializable. These are the device, two 64-bit channel masks, the file and record
 * types, a date and time, and the day range starting at startDay for dayNum days. setCurrentDate
 * and updateCurrentDate derive dayNum from the year and month, and the other setters assign single
 * fields. RecordCalendarSource packs these fields into a request, and RecordCalendar.buildDays
 * reads year, month, startDay and dayNum back to map result bits to dates.
 */
package playback2;

import com.velvelix.mvpart.util.CalendarUtils;
import com.velvelix.mvpart.util.DateUtils;
import com.taltalia.eye.publico.entity.DeviceInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlaybackQuery implements Serializable {

    private DeviceInfo device;//设备对象
    /**
     * Two masks, each with bit n set for channel n. setChanMask chooses which element to update.
     */
    private long[] chanMask = new long[2];//通道掩码
    private int fileType; //文件筛选方式

    private int year;//当前年
    private int month;//当前月
    private int day;//当前日
    private int hour;//当前时
    private int minute;//当前分
    private int recordType;//录像类型

    /**
     * Defaults to the first day of the month; nothing in this class changes it.
     */
    private int startDay = 1;//起始日个数
    private int dayNum; //天数
    private int lastAbilityState = 0; //上一次的能力集合

    public long[] getChanMask() {
        return chanMask;
    }

    public int getDay() {
        return day;
    }

    public int getDayNum() {
        return dayNum;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public int getFileType() {
        return fileType;
    }

    public int getHour() {
        return hour;
    }

    public int getLastAbilityState() {
        return lastAbilityState;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getYear() {
        return year;
    }

    /**
     * which 0 updates chanMask[0] and any other value updates chanMask[1]. Bits are only ORed in,
     * never cleared, so repeated calls accumulate. For example, channels 0 and 3 add 1 + 8 = 9.
     */
    public void setChanMask(int which, int... channels) {
        if (which == 0) {
            for (int i = 0; i < channels.length; i++) {
                chanMask[0] |= (1l << channels[i]);
            }
        } else {
            for (int i = 0; i < channels.length; i++) {
                chanMask[1] |= (1l << channels[i]);
            }
        }
    }

    public void setCurrentDate(String date, String dateFormat) {
        // Parses with a pattern in the default locale and then splits the result through a
        // Calendar in the default time zone.
        final Date currentDate = DateUtils.parseDate(date, new SimpleDateFormat(dateFormat, Locale.getDefault()));
        final Calendar instance = Calendar.getInstance();
        instance.setTime(currentDate);
        this.year = instance.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one stores January as 1.
        this.month = instance.get(Calendar.MONTH) + 1;
        this.day = instance.get(Calendar.DAY_OF_MONTH);
        // dayNum is always the full length of the month, so a calendar query spans the whole month
        // from startDay.
        this.dayNum = CalendarUtils.getDaysInMonth(year, month);
        this.hour = instance.get(Calendar.HOUR_OF_DAY);
        this.minute = instance.get(Calendar.MINUTE);
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setLastAbilityState(int lastAbilityState) {
        this.lastAbilityState = lastAbilityState;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Only year, month and dayNum change; day, hour and minute keep their earlier values. The
     * month should be one-based, like the value setCurrentDate stores.
     */
    public void updateCurrentDate(int year, int month) {
        this.year = year;
        this.month = month;
        this.dayNum = CalendarUtils.getDaysInMonth(year, month);
    }

}
