/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

import java.io.Serializable;

public class Date_Time implements Serializable {
    public short year, month;
    public byte day, hour, minute, second;
}
