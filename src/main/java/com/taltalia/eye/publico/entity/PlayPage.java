/*
 * Collects a page's windows in the order added and records the grid size separately; the size is
 * not checked against the item count.
 */
package com.taltalia.eye.publico.entity;

import java.util.ArrayList;
import java.util.List;

/** The windows of one page of the play grid and its size in columns and rows. */
public class PlayPage {
    private final List<PlayItem> items = new ArrayList<>();
    private int columns, rows;

    public void addItem(PlayItem item) {
        items.add(item);
    }

    public void setSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }
}
