/*
 * Holds one calendar search result: a mask, a count and a raw data block whose bits mark which
 * days have recordings. buildDays must be called with the query that produced the result, after
 * setData, to fill the day map. Each set bit becomes a calendar date keyed by its string form.
 * Until then, getDays returns the empty map created with the object.
 */
package playback2;

import com.haibin.calendarview.Calendar;
import com.velvelix.mvpart.util.ByteUtils;
import com.velvelix.mvpart.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class RecordCalendar {
    private int mask;
    private byte[] data;
    /**
     * Starts empty. buildDays replaces it with a new map rather than adding to it.
     */
    private Map<String, Calendar> days = new HashMap();
    private int count;

    private Calendar createDay(int year, int month, int day) {
        final Calendar dateTime = new Calendar();
        dateTime.setYear(year);
        dateTime.setMonth(month);
        dateTime.setDay(day);
        return dateTime;
    }

    public RecordCalendar() {
        this(0);
    }

    public int getMask() {
        return mask;
    }

    public byte[] getData() {
        return data;
    }

    public Map<String, Calendar> getDays() {
        return days;
    }

    public int getCount() {
        return count;
    }

    public void buildDays(PlaybackQuery template) {
        // If data or the template is null, the earlier map is kept unchanged.
        if (data != null && template != null) {
            int iRetData = ByteUtils.bytesToInt(data);
            LogUtils.debug("iRetData = " + iRetData);
            int year = template.getYear();
            int month = template.getMonth();
            int startDay = template.getStartDay();
            Map days = new HashMap<String, Calendar>();
            Calendar dateTime;
            // 每一位对应一天，置位表示当天有录像
            for (int i = 0; i < template.getDayNum(); i++) {
                dateTime = ((1 << i) & iRetData) != 0 ? createDay(year, month, startDay) : null;
                // Days whose bit is clear are simply left out of the map.
                if (dateTime != null) days.put(dateTime.toString(), dateTime);
                startDay++;
            }
            this.days = days;
        }
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Only the mask is set here. data stays null, so buildDays does nothing until setData is
     * called.
     */
    public RecordCalendar(int mask) {
        this.mask = mask;
    }
}
