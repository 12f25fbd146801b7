/*
 * Orders TimedItem values newest first by comparing their times in reverse.
 */
package com.taltalia.eye.publico.entity;

import java.util.Comparator;

public class TimeDescComparator implements Comparator<TimedItem> {
    @Override
    public int compare(TimedItem lhs, TimedItem rhs) {
        return rhs.getTime().compareTo(lhs.getTime());
    }
}
