/*
 * Serializable search parameters: an integer type plus start, end and search-date strings. The
 * constructors either take the strings directly or derive the start and end from a search date of
 * the form "yyyy-MM-dd HH:mm". getDefaultInstance builds a whole-day range for today.
 * getSearchDate fills in the current minute when no search date is held.
 */
package com.taltalia.eye.publico.entity;

import android.text.TextUtils;

import com.velvelix.mvpart.util.DateUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class SearchCondition implements Serializable {
    private int type;
    private String searchDate;
    private String startTime;
    private String endTime;

    public SearchCondition(int type, String startTime, String endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public SearchCondition(int type, String startTime, String endTime, String searchDate) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.searchDate = searchDate;
    }

    /**
     * searchDate must not be null, because split is called on it. A value like "yyyy-MM-dd HH:mm"
     * gives startTime "yyyy-MM-dd HH:mm:00" and an endTime of the date part plus " 23:59:59". A
     * value with no space keeps the whole string before " 23:59:59".
     */
    public SearchCondition(int type, String searchDate) {
        this.type = type;
        this.searchDate = searchDate;
        this.startTime = searchDate + ":00";
        this.endTime = searchDate.split(" ")[0] + " 23:59:59";
    }

    /**
     * searchTime is the date plus " 00:00", matching the minute-precision form that getSearchDate
     * produces. The range runs from 00:00:00 to 23:59:59 of the current day.
     */
    public static SearchCondition getDefaultInstance() {
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        String searchDate = DateUtils.formatWithPattern(date , "yyyy-MM-dd");
        String searchTime = searchDate + " 00:00";
        String startTime = searchDate + " 00:00:00";
        String endTime = searchDate + " 23:59:59";

        return new SearchCondition(0xFF, startTime, endTime, searchTime);
    }

    public String getEndTime() {
        return endTime;
    }

    public String getSearchDate() {
        // TextUtils.isEmpty treats both null and "" as empty. The generated value is stored, so
        // later calls return the same minute instead of a fresh time.
        if (TextUtils.isEmpty(searchDate)) {
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            searchDate = DateUtils.formatWithPattern(date , "yyyy-MM-dd HH:mm");
        }

        return searchDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSearchDate(String searchDate) {
        this.searchDate = searchDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}
