/* Stand-in for SourceFrame of the device SDK's MP4 maker (com.mp4.maker), which cannot be had: a plain data holder. */
package com.mp4.maker;

/** One video frame for the MP4 writer: type 0 key frame, 1 other. */
public class SourceFrame {
    public int type;
    public byte[] iData;
}
