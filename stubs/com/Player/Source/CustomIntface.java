/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a callback interface of the SDK. */
package com.Player.Source;

public interface CustomIntface {
    void CallBack(String address, TCustomData data);
}
