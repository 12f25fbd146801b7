/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

/** One media frame handed from a source to the decoder. */
public class TSourceFrame {
    public int EncodeType;
    public int iLen;
    public byte[] iData;
    public int iWidth, iHeight;
    /** Position in the file or range (ms) and the time the frame shows (epoch seconds). */
    public int iTimeStamp, iPlayTime;
}
