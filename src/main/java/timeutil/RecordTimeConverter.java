/*
 * Converts a TVideoFile's separate start and end date fields into Calendars, a QueryTimeRange with
 * iCreateMode as its type, or a duration in milliseconds.
 */
package timeutil;

import androidx.annotation.NonNull;

import com.Player.Source.TVideoFile;

import java.util.Calendar;

import query.QueryTimeRange;

public class RecordTimeConverter {

    public static QueryTimeRange toRecordFile(TVideoFile fileInfo) {
        QueryTimeRange recordFile;
        if (fileInfo == null) {
            // A null file yields a default-constructed range instead of throwing.
            recordFile = new QueryTimeRange();
        } else {
            Calendar startTime = getStartTime(fileInfo);
            Calendar endTime = getEndTime(fileInfo);
            int videoType = fileInfo.iCreateMode;
            recordFile = new QueryTimeRange(startTime, endTime, videoType);
        }
        return recordFile;
    }

    public static Calendar getStartTime(@NonNull TVideoFile videoFile) {
        // Starts from the current time, so the millisecond field keeps the current value; months
        // go from 1-based to Calendar's 0-based, e.g. smonth 3 becomes MARCH.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, videoFile.syear);
        cal.set(Calendar.MONTH, videoFile.smonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, videoFile.sday);
        cal.set(Calendar.HOUR_OF_DAY, videoFile.shour);
        cal.set(Calendar.MINUTE, videoFile.sminute);
        cal.set(Calendar.SECOND, videoFile.ssecond);
        return cal;
    }

    public static Calendar getEndTime(TVideoFile fileInfo) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, fileInfo.eyear);
        cal.set(Calendar.MONTH, fileInfo.emonth - 1);
        cal.set(Calendar.DAY_OF_MONTH, fileInfo.eday);
        cal.set(Calendar.HOUR_OF_DAY, fileInfo.ehour);
        cal.set(Calendar.MINUTE, fileInfo.eminute);
        cal.set(Calendar.SECOND, fileInfo.esecond);
        return cal;
    }

    /** Length of the file, end time minus start time, in milliseconds. */
    public static long getDurationMillis(TVideoFile fileInfo) {
        // Example: 10:00:00 to 10:01:30 gives about 90000 ms, the millisecond field coming from
        // each Calendar's creation time.
        return getEndTime(fileInfo).getTimeInMillis() - getStartTime(fileInfo).getTimeInMillis();
    }
}
