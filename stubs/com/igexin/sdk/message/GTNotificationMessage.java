// Stand-in for com.igexin.sdk.message.GTNotificationMessage (Getui push SDK, not served by Maven
// Central): a notification the SDK showed or the user tapped.
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {
    private final String taskId, messageId, title, content;

    public GTNotificationMessage(String appid, String clientId, String pkgName, String taskId, String messageId,
                                 String title, String content) {
        super(appid, clientId, pkgName);
        this.taskId = taskId;
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getTaskId() { return taskId; }
    public String getMessageId() { return messageId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}
