// Stand-in for com.igexin.push.core.bean.PushTaskBean (Getui push SDK, not served by Maven
// Central): a push message held for later delivery.
package com.igexin.push.core.bean;

public class PushTaskBean {
    public final String appId;
    public final String messageId;
    public final byte[] payload;

    public PushTaskBean(String appId, String messageId, byte[] payload) {
        this.appId = appId;
        this.messageId = messageId;
        this.payload = payload;
    }
}
