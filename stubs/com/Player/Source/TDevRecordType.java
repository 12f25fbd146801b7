/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

public class TDevRecordType {
    public String name;
    public int type;

    public static TDevRecordType copy(TDevRecordType o) {
        TDevRecordType c = new TDevRecordType();
        c.name = o.name;
        c.type = o.type;
        return c;
    }
}
