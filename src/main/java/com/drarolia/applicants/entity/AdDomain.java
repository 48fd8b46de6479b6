/*
 * Read-only holder of one home page ad; img is a relative path, so it needs a base before loading.
 */
package com.drarolia.applicants.entity;

/**
 * 首页广告：图片路径、标题和链接
 */
public class AdDomain {

	private String img; // 图片相对路径
	private String name; // 标题
	private String url; // 点击打开的网页

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
