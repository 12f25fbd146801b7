// Stand-in for com.igexin.sdk.message.GTTransmitMessage (Getui push SDK, not served by Maven
// Central): a pass-through message with the sender's payload bytes.
package com.igexin.sdk.message;

public class GTTransmitMessage extends GTPushMessage {
    private final String taskId, messageId;
    private final byte[] payload;

    public GTTransmitMessage(String appid, String clientId, String pkgName, String taskId, String messageId,
                             byte[] payload) {
        super(appid, clientId, pkgName);
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getTaskId() { return taskId; }
    public String getMessageId() { return messageId; }
    public byte[] getPayload() { return payload; }
}
