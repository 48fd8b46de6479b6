package com.drarolia.company.entity;

/**
 * 签到消息
 */
public class CheckinMsgEntity {

    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
