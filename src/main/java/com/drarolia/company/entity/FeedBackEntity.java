/*
 * One message of the customer-service conversation, built directly through the constructor with
 * all five strings.
 */
package com.drarolia.company.entity;

/**
 * 客服沟通记录中的一条消息
 */
public class FeedBackEntity {

    private String uid;
    private String type; // 0 客服回复，1 用户发送
    private String content;
    private String time;
    private String id;

    /**
     * Arguments go in field order uid, type, content, time, id; swapping type and content would
     * misplace the sender.
     */
    public FeedBackEntity(String uid, String type, String content, String time, String id) {
        this.uid = uid;
        this.type = type;
        this.content = content;
        this.time = time;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
