/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a plain data holder with the fields the app reads and writes. */
package com.Player.Source;

/** Facts about a local recording; totaltime is in milliseconds. */
public class TMp4FileInfo {
    public int totaltime;
}
