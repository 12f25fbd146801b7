/*
 * View contract for a calendar that shows a month and marks dates through string-keyed scheme
 * entries.
 */
package valdaria;

import java.util.Map;


public interface CalendarView2 extends basemvp.PlaybackView {

    void setMonth(int month);

    void showSchemeDates(Map<String, com.haibin.calendarview.Calendar> dateMarks);
}
