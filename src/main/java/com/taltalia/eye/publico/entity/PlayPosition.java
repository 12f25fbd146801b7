/*
 * Keeps each coordinate in two public fields that update always writes together.
 */
package com.taltalia.eye.publico.entity;

/**
 * A play window's place: page, base index (the column of the page grid) and window index. Callers
 * read the page as pageSize or row, the base index as baseIndex or column, the window as
 * windowIndex or index. Equal when all three match.
 */
public class PlayPosition {
    public int pageSize, row, baseIndex, column, windowIndex, index;

    public PlayPosition(int page, int baseIndex, int window) {
        update(page, baseIndex, window);
    }

    /**
     * Writing both aliases keeps them in agreement. Assigning a public field directly breaks the
     * pairing, and equals and hashCode read only pageSize, baseIndex and windowIndex.
     */
    public void update(int page, int baseIndex, int window) {
        pageSize = row = page;
        this.baseIndex = column = baseIndex;
        windowIndex = index = window;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayPosition)) return false;
        PlayPosition p = (PlayPosition) o;
        return p.pageSize == pageSize && p.baseIndex == baseIndex && p.windowIndex == windowIndex;
    }

    @Override
    public int hashCode() {
        // E.g. page 1, base 2, window 3 gives (1*31+2)*31+3 = 1026.
        return (pageSize * 31 + baseIndex) * 31 + windowIndex;
    }
}
