/*
 * Tracks playback over a list of recorded video files. setFiles stores the list and rebuilds a
 * parallel list of time ranges from it. currentIndex walks that list: getCurrentFile reads the
 * file at the index and nextFile advances it. The constructor that takes a SearchCondition parses
 * its start and end strings into the time-axis dates, which the date getters turn into the
 * player's Date_Time fields. File start and end times come out as TDateTime built from a file's
 * own fields, so getFirstFileStart, getLastFileEnd and the file getters return null until setFiles
 * has supplied a non-empty list.
 */
package com.taltalia.eye.publico.entity;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;
import com.Player.Source.TVideoFile;
import com.velvelix.mvpart.util.DateUtils;

import timeutil.RecordTimeConverter;
import query.QueryTimeRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 封装回放时所需的一些属性参数：
 * 1.回放录像查询信息
 * 2.回放列表中的索引index
 */
public class PlaybackCursor {
    public final int FIRST_VALUE = 1, SECOND_VALUE = 2;

    private int type;
    private List<TVideoFile> files = new ArrayList<>();
    /**
     * Stays null until setFiles is first called; after that it holds one range per file, in file
     * order.
     */
    private List<QueryTimeRange> items;
    /**
     * 时间轴开始日期
     */
    private Date startDate;
    /**
     * 时间轴结束日期
     */
    private Date endDate;
    /**
     * 当前播放的文件信息
     */
    private TVideoFile currentFile;
    /**
     * 当前播放的文件索引. 表示当前播放第几个文件
     */
    private int currentIndex;
    /**
     * 是否是轮巡播放
     */
    private boolean loop;
    /**
     * 当前时间戳
     */
    private long timestamp;
    /**
     * 视频总时长
     */
    private long duration;

    /**
     * Clears and refills the same list object rather than making a new one, so a list already
     * returned by getItems shows the new ranges. A null argument leaves items empty; three files
     * give three ranges in the same order.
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

    public PlaybackCursor() {
        files = new ArrayList<>();
    }

    /**
     * A null condition leaves type at 0 and both dates null, so getStartDateTime and
     * getEndDateTime then return null.
     */
    public PlaybackCursor(SearchCondition condition) {
        this.files = new ArrayList<>();
        if (condition == null) return;

        this.type = condition.getType();

        Date startDate = DateUtils.parse(condition.getStartTime());
        Date endDate = DateUtils.parse(condition.getEndTime());

        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * 如果当前索引在列表范围内则返回当前文件，否则返回空
     */
    public TVideoFile getCurrentFile() {
        // A match also stores the file in currentFile. An index equal to or past the size returns
        // null and leaves currentFile unchanged.
        if (files != null && files.size() > 0 && currentIndex < files.size()) {
            return currentFile = files.get(currentIndex);
        }
        return null;
    }

    public long getDuration() {
        return duration;
    }

    public List<TVideoFile> getFiles() {
        return files;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Calendar.getInstance uses the default time zone and locale. Calendar months start at 0, so
     * January (0) is stored as month 1. The Date_Time allocated first is discarded when endDate is
     * null.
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

    /**
     * 获取文件列表中的首个文件的开始时间。
     */
    public TDateTime getFirstFileStart() {
        if (files != null && files.size() > 0) {
            return toStartDateTime(files.get(0));
        }
        return null;
    }

    /**
     * 回放开始的时间
     */
    public TDateTime getPlaybackStart() {
        // Same value as getFirstFileStart, so null when there are no files.
        TDateTime dateTime = getFirstFileStart();
        return dateTime;
    }

    /**
     * 获取文件列表中最后一个文件的结束时间。
     */
    public TDateTime getLastFileEnd() {
        if (files != null && files.size() > 0) {
            // Reads the end fields of the last element only, not the latest end across all files.
            return toEndDateTime(files.get(files.size() - 1));
        }
        return null;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Same field conversion as getEndDateTime, applied to startDate.
     */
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
     * 把{@link TVideoFile}转换为{@link TDateTime}开始时间
     */
    public TDateTime toStartDateTime(TVideoFile videoFile) {
        // Copies the syear through ssecond fields and sets milliseconds to 0.
        if (videoFile == null) {
            return null;
        }
        TDateTime dateTime = new TDateTime();
        dateTime.iYear = videoFile.syear;
        dateTime.iMonth = videoFile.smonth;
        dateTime.iDay = videoFile.sday;
        dateTime.iHour = videoFile.shour;
        dateTime.iMinute = videoFile.sminute;
        dateTime.iSecond = videoFile.ssecond;
        dateTime.iMinsecond = 0;

        return dateTime;
    }

    /**
     * 把{@link TVideoFile}转换为{@link TDateTime}结束时间
     */
    private TDateTime toEndDateTime(TVideoFile videoFile) {
        // Mirrors toStartDateTime using the eyear through esecond fields.
        if (videoFile == null) {
            return null;
        }
        TDateTime dateTime = new TDateTime();
        dateTime.iYear = videoFile.eyear;
        dateTime.iMonth = videoFile.emonth;
        dateTime.iDay = videoFile.eday;
        dateTime.iHour = videoFile.ehour;
        dateTime.iMinute = videoFile.eminute;
        dateTime.iSecond = videoFile.esecond;
        dateTime.iMinsecond = 0;

        return dateTime;
    }

    /**
     * The empty list returned while items is null is not stored, so anything added to it is lost.
     */
    public List<QueryTimeRange> getItems() {
        if (items == null) {
            return new ArrayList<>();
        } else {
            return items;
        }
    }

    /**
     * False only when the list has files and currentIndex is at or past the last position. For an
     * empty list the result is true.
     */
    public boolean hasNextFile() {
        // With three files, indices 0 and 1 give true and index 2 gives false.
        if (files.size() > 0 && currentIndex >= (files.size() - 1)) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * The size check is needed because hasNextFile returns true for an empty list. currentIndex is
     * incremented before the lookup, so index 1 of three becomes 2 and the third file is returned.
     * At the end it returns null and the index stays unchanged.
     */
    public TVideoFile nextFile() {
        if (files.size() > 0 && this.hasNextFile()) {
            return files.get(++currentIndex);
        }
        return null;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show in getFiles but reach
     * items only on the next setFiles. currentIndex is not reset here.
     */
    public void setFiles(List<TVideoFile> files) {
        this.files = files;
        rebuildItems(files);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
