/*
 * Holds one wallet income or expense record as read-only strings: event tells income from expense,
 * while event_name is the text to show.
 */
package com.drarolia.applicants.entity;

/**
 * 钱包收支记录
 */
public class AccountLogEntity {

	private String note; // 说明
	private String time;
	private String event_name; // 收支类型名称
	private String event; // 收支类型：1 收入，2、3 支出
	private String amount; // 金额

	public String getNote() {
		return note;
	}

	public String getTime() {
		return time;
	}

	public String getEvent_name() {
		return event_name;
	}

	public String getEvent() {
		return event;
	}

	public String getAmount() {
		return amount;
	}
}
