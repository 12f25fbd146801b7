/*
 * Holds a start and an end integer, set once by the constructor, stored as given and read through
 * getters.
 */
package com.taltalia.eye.publico.entity;

public class IndexRange {
    private int start;
    private int end;

    public IndexRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
