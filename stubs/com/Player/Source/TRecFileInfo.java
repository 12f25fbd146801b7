/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

public class TRecFileInfo {
    public int iBeginYear, iBeginMonth, iBeginDay, iBeginHour, iBeginMinute, iBeginSecond;
    public int iEndYear, iEndMonth, iEndDay, iEndHour, iEndMinute, iEndSecond;
    public String sFileName;
    public int iFileSize, iFileType, iParam1, iParam2;
}
