/*
 * Holds the fields of a version-2 device key QR code under the same one-letter names as the code
 * content. Only u is exposed, through getUid; toString prints every field for logging.
 */
package com.taltalia.eye.sdk.qv.entity;

/**
 * 设备密钥二维码信息协议 v2
 */
public class DeviceQrCodeV2 {

    // Field names match the short keys of the QR code content
    private int v;
    private String u;
    private String c;
    private String m;
    private String a;
    private String d;

    private static final String DEV_TYPE_IOT = "a";
    private static final String DEV_TYPE_IPC = "d";
    private static final String DEV_TYPE_XVR = "e";

    /**
     * Returns u as stored, which stays null if it was never assigned.
     */
    public String getUid(){
        return u;
    }

    @Override
    public String toString() {
        return "DeviceQrCodeV2{" +
                "v=" + v +
                ", u='" + u + '\'' +
                ", c='" + c + '\'' +
                ", m='" + m + '\'' +
                ", a='" + a + '\'' +
                ", d='" + d + '\'' +
                '}';
    }
}
