/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

public class TDevChannelInfo {
    public String sDevName;
    public int iChNo;

    public static TDevChannelInfo copy(TDevChannelInfo o) {
        TDevChannelInfo c = new TDevChannelInfo();
        c.sDevName = o.sDevName;
        c.iChNo = o.iChNo;
        return c;
    }
}
