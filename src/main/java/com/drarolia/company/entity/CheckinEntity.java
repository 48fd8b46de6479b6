/*
 * Only time is read; Gson fills it from each checkList element.
 */
package com.drarolia.company.entity;

/**
 * 一条签到记录
 */
public class CheckinEntity {

    private String time; // 签到时间 yyyy-MM-dd HH:mm:ss

    public String getTime() {
        return time;
    }
}
