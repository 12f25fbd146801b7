/*
 * Keeps the few answer fields the app uses; the constructor's other arguments are accepted and not
 * stored.
 */
package com.taltalia.eye.publico.entity;

import java.io.Serializable;

/** A device answering the LAN search. */
public class SearchedDevice implements Serializable {
    public String deviceName, uid, ip, ipAddress, code;
    public int deviceType, port;

    public SearchedDevice(int vendorId, String deviceName, String uid, String userName, boolean hasPassword, boolean dhcp,
                          String adapterName, String mac, String ip, String netmask, String gateway, int channelCount,
                          int port, String model, String customFlag) {
        // The vendor id is stored as deviceType.
        this.deviceType = vendorId;
        this.deviceName = deviceName;
        this.uid = uid;
        // ip and ipAddress hold the same text for callers that read either name.
        this.ip = this.ipAddress = ip;
        this.port = port;
        this.code = customFlag;
    }
}
