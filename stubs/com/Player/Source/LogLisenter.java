/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: the log listener interface LogOut calls. */
package com.Player.Source;

public interface LogLisenter {
    void OnLogLisenter(int Color, String TAG, String logs);
}
