package valdaria;

import java.util.Map;

import basemvp.MvpView;

/**
 * View for a month calendar with marked dates.
 */
public interface CalendarView2 extends MvpView {

    void setMonth(int month);

    /**
     * Keys are date strings, each mapped to its calendar mark.
     */
    void setDateMarks(Map<String, com.haibin.calendarview.b_2> dateMarks);
}
