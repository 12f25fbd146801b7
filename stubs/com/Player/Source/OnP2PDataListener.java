/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a callback interface of the SDK. */
package com.Player.Source;

/** Data pushed by a device over its P2P link (e.g. type 2305: channel, state, order). */
public interface OnP2PDataListener {
    void callBackData(long DeviceNo, int DataType, long pUserData, int nUserValue);

    void callBackDataEx(long DeviceNo, int DataType, byte[] pUserData, int nUserValue);
}
