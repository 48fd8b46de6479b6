/*
 * Resume summary whose fields are read-only except half_body, the avatar path, which has a setter
 * so it can be replaced.
 */
package com.drarolia.applicants.entity;

/**
 * 个人中心显示的简历摘要，缓存为 "mini_user_info"
 */
public class MiniStaffVitaeEntity {

	private String half_body; // 头像路径
	private String name;
	private String mobile;
	/**
	 * star is text, so it needs parsing before use as a number.
	 */
	private String star; // 等级 1-5

	public String getHalf_body() {
		return half_body;
	}

	public void setHalf_body(String half_body) {
		this.half_body = half_body;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStar() {
		return star;
	}
}
