/*
 * One message-list row, Serializable so it can travel in an intent or bundle. type, role, userid
 * and title have only getters, so they stay fixed once built. message, time and unread can be
 * changed in place on the same row object.
 */
package com.drarolia.common.entity;

import java.io.Serializable;

/**
 * One row of the message table: the last message of one type for one role and user, its time,
 * the unread count and the title shown in the list.
 */
public class MessageEntity implements Serializable {
	/**
	 * A fixed version id keeps serialized rows readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String message;
	private int type;
	private String time;
	private int unread;
	private String title;
	private int role;
	private String userid;

	public MessageEntity(String message, int type, String time, int unread, String title, int role, String userid) {
		this.message = message;
		this.type = type;
		this.time = time;
		this.unread = unread;
		this.title = title;
		this.role = role;
		this.userid = userid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUnread() {
		return unread;
	}

	public void setUnread(int unread) {
		this.unread = unread;
	}

	public String getTitle() {
		return title;
	}

	public int getRole() {
		return role;
	}

	public String getUserid() {
		return userid;
	}
}
