/*
 * Holds frame counts and millisecond timestamps for a recording; frameRate derives average frames
 * per second, never zero.
 */
package com.Player.Source;

public class Mp4RecordInfo{
    public int iVideoFrameRate;
    public int framesTotal = 0;
    public long startTime = 0;
    public long endTime = 0;
    public int frameRate() {
        // For example, 250 frames over 10000 ms gives 25. With equal timestamps and zero frames
        // the result is NaN, which casts to 0 and becomes 1.
        int tmp = (int) (framesTotal / ((endTime - startTime) / 1000.0));
        tmp = tmp == 0 ? 1 : tmp;
        return tmp;
    }

}
