/*
 * Holds the start and end times of a query and a file type, all set in the constructor and read
 * only through getters.
 */
package query;

import com.Player.Core.PlayerQueryFile;

import java.util.Calendar;

/**
 * 查询的时间范围与文件类型
 */

public class QueryTimeRange {
    private Calendar startTime;
    private Calendar endTime;
    private int fileType;

    public QueryTimeRange(Calendar startTime, Calendar endTime, int fileType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.fileType = fileType;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    /**
     * Default query: start and end are two separate Calendar instances set to the current moment,
     * and the file type is PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALL.
     */
    public QueryTimeRange() {
        this(Calendar.getInstance(), Calendar.getInstance(), PlayerQueryFile.NPC_D_MON_FILE_CREATE_MODE_ALL);
    }

    public int getFileType() {
        return fileType;
    }
}
