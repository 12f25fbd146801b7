/*
 * Turns a TDateTime's fields into a Calendar or epoch milliseconds in the default time zone,
 * shifting the 1-based month down by one.
 */
package timeutil;

import androidx.annotation.NonNull;

import com.Player.Source.TDateTime;

import java.util.Calendar;

public class TimeConverter {

    public static Calendar toCalendar(@NonNull TDateTime date) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, date.iYear);
        cal.set(Calendar.MONTH, date.iMonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, date.iDay);
        cal.set(Calendar.HOUR_OF_DAY, date.iHour);
        cal.set(Calendar.MINUTE, date.iMinute);
        cal.set(Calendar.SECOND, date.iSecond);
        // Unlike the record-file conversion, milliseconds come from iMinsecond instead of the
        // current time.
        cal.set(Calendar.MILLISECOND, date.iMinsecond);
        return cal;
    }

    public static long toMillis(@NonNull TDateTime tDateTime) {
        return toCalendar(tDateTime).getTimeInMillis();
    }
}
