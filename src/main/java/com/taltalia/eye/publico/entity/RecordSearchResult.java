/*
 * Carries the result of a record search: a label, the found video files, one time range per file,
 * and start and end dates. setFiles keeps the files and the derived ranges in step, and the two
 * date getters convert the stored Date values into the player's Date_Time fields. The dates are
 * set only through their setters, so the getters return null until then.
 */
package com.taltalia.eye.publico.entity;

import com.Player.Source.Date_Time;
import com.Player.Source.TVideoFile;

import timeutil.RecordTimeConverter;
import query.QueryTimeRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 查询结果
 */
public class RecordSearchResult {
    public final int FIRST_VALUE = 1, SECOND_VALUE = 2;
    private String label;

    /**
     * 录像文件记录
     */
    private List<TVideoFile> files = new ArrayList<>();
    /**
     * Null until the first setFiles call; after that it has one entry per file, in file order.
     */
    private List<QueryTimeRange> items;
    /**
     * 开始日期
     */
    private Date startDate;
    /**
     * 结束日期
     */
    private Date endDate;

    /**
     * Reuses and clears the same list, so lists already handed out by getItems see the refreshed
     * ranges. A null argument leaves it empty.
     */
    private void rebuildItems(List<TVideoFile> files) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (files == null) return;

        for (TVideoFile file : files) {
            items.add(RecordTimeConverter.toRecordFile(file));
        }
    }

    public List<TVideoFile> getFiles() {
        return files;
    }

    /**
     * Calendar months start at 0, hence the +1. Fields are read in the default time zone. Returns
     * null when no end date was set.
     */
    public Date_Time getEndDateTime() {
        Date_Time dateTime = new Date_Time();
        if (endDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            dateTime.year = (short) calendar.get(Calendar.YEAR);
            dateTime.month = (short) (calendar.get(Calendar.MONTH) + 1);
            dateTime.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            dateTime.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            dateTime.minute = (byte) calendar.get(Calendar.MINUTE);
            dateTime.second = (byte) calendar.get(Calendar.SECOND);
            return dateTime;
        }
        return null;
    }

    public Date_Time getStartDateTime() {
        Date_Time dateTime = new Date_Time();
        if (startDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            dateTime.year = (short) calendar.get(Calendar.YEAR);
            dateTime.month = (short) (calendar.get(Calendar.MONTH) + 1);
            dateTime.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            dateTime.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            dateTime.minute = (byte) calendar.get(Calendar.MINUTE);
            dateTime.second = (byte) calendar.get(Calendar.SECOND);
            return dateTime;
        }
        return null;
    }

    /**
     * The fresh empty list returned while items is null is not kept, so additions to it are lost.
     */
    public List<QueryTimeRange> getItems() {
        if (items == null) {
            return new ArrayList<>();
        } else {
            return items;
        }
    }

    /**
     * Stores the given reference itself. Later changes to that list reach items only when setFiles
     * is called again.
     */
    public void setFiles(List<TVideoFile> files) {
        this.files = files;
        rebuildItems(files);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
