// Stand-in for com.igexin.sdk.message.SetTagCmdMessage (Getui push SDK, not served by Maven
// Central): the result of a set-tag call (action 10009); code "0" is success.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private final String sn, code;

    public SetTagCmdMessage(String appid, String clientId, String pkgName, String sn, String code) {
        super(10009, appid, clientId, pkgName);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() { return sn; }
    public String getCode() { return code; }
}
