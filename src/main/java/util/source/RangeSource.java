/*
 * Treats the inclusive integers start to end as items: 5 to 9 gives count 5, getItem(2) is 7,
 * out-of-range indexes give 0, and indexOf(7) is 2.
 */
package util.source;

public class RangeSource implements ItemSource {

    private int start, end;

    public RangeSource(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public int count() {
        return end - start + 1;
    }

    @Override
    public Object getItem(int index) {
        return index < 0 || index >= count() ? 0 : start + index;
    }

    @Override
    public int indexOf(Object entry) {
        // A non-Integer or null entry fails the cast or unboxing and yields -1.
        try {
            return (Integer) entry - start;
        } catch (Exception e) {
            return -1;
        }
    }

}
