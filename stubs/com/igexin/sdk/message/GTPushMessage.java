// Stand-in for com.igexin.sdk.message.GTPushMessage (Getui push SDK, not served by Maven Central):
// base of the messages the SDK hands to GTIntentService.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTPushMessage implements Serializable {
    private final String appid, clientId, pkgName;

    public GTPushMessage(String appid, String clientId, String pkgName) {
        this.appid = appid;
        this.clientId = clientId;
        this.pkgName = pkgName;
    }

    public String getAppid() { return appid; }
    public String getClientId() { return clientId; }
    public String getPkgName() { return pkgName; }
}
