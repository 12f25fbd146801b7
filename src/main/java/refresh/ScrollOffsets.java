/*
 * Tracks a scroll offset and derives top and bottom positions from fixed base values; -1 marks a
 * base that is not yet set.
 */
package refresh;

public class ScrollOffsets {
    public int topBase = -1;
    public int maxOffset = -1;
    public int bottomBase = -1;
    public int topPosition;
    public int bottomPosition;
    public int offset;

    public boolean isNegativeOffset() {
        return offset < 0;
    }

    public boolean isPositiveOffset() {
        return offset > 0;
    }

    public void addOffset(int scrollOffset) {
        offset = offset + scrollOffset;
    }

    public void updatePositions() {
        // Each position is its base plus the offset: topBase 100 with offset 20 gives topPosition
        // 120.
        bottomPosition = offset + bottomBase;
        topPosition = offset + topBase;
    }

    public void setTopBase(int topBase) {
        this.topBase = topBase;
        this.topPosition = topBase;
    }

    public void setBottomBase(int bottomBase) {
        this.bottomBase = bottomBase;
        this.bottomPosition = bottomBase;
    }
}
