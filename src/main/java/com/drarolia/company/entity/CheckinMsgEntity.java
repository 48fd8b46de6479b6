package com.drarolia.company.entity;

/**
 * 签到消息
 */
public class CheckinMsgEntity extends SystemMsgEntity {
}
