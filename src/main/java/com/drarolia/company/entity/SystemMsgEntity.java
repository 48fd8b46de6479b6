/*
 * Content and time of one system notice; CheckinMsgEntity inherits both fields unchanged.
 */
package com.drarolia.company.entity;

/**
 * 系统消息
 */
public class SystemMsgEntity {

    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
