// Stand-in for com.igexin.sdk.message.GTCmdMessage (Getui push SDK, not served by Maven Central):
// the result of a command; the action code says which (10006 feedback, 10009 set tag).
package com.igexin.sdk.message;

public class GTCmdMessage extends GTPushMessage {
    private final int action;

    public GTCmdMessage(int action, String appid, String clientId, String pkgName) {
        super(appid, clientId, pkgName);
        this.action = action;
    }

    public int getAction() { return action; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{action=" + action + ", appid=" + getAppid() + ", clientId=" + getClientId() + "}";
    }
}
