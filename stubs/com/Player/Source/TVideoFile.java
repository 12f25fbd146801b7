/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

import java.io.Serializable;

/** One recording or picture file on a device: start (s*) and end (e*) time, name, size, type. */
public class TVideoFile implements Serializable {
    public int Channel;
    public String FileName;
    public short syear, smonth, eyear, emonth;
    public byte sday, shour, sminute, ssecond, eday, ehour, eminute, esecond;
    public int nFileSize, nFileType, nParam1, nParam2, iCreateMode;
}
