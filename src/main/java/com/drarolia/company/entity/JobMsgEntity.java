/*
 * A job notice as read-only strings: a tag name, a title, a status text in statuTxt and a time.
 */
package com.drarolia.company.entity;

/**
 * 职位消息
 */
public class JobMsgEntity {

    private String tagName;
    private String title;
    private String statuTxt;
    private String time;

    public String getTagName() {
        return tagName;
    }

    public String getTitle() {
        return title;
    }

    public String getStatuTxt() {
        return statuTxt;
    }

    public String getTime() {
        return time;
    }
}
