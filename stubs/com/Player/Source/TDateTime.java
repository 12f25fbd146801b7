/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

import java.io.Serializable;

public class TDateTime implements Serializable {
    public int iYear, iMonth, iDay, iHour, iMinute, iSecond, iMinsecond;
}
