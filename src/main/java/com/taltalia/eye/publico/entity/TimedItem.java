/*
 * Subclasses supply the time text that items are ordered by.
 */
package com.taltalia.eye.publico.entity;

/** An item with a time text, sortable with TimeDescComparator. */
public abstract class TimedItem {
    public abstract String getTime();
}
