/*
 * Read-only holder: there are no setters and no constructor, so its four fields are set only from
 * outside the class. version_code is a String, so comparing versions means parsing it first.
 */
package com.drarolia.common.entity;

/**
 * The newest app release, from the app_upgrade reply: its version code and name, what it brings
 * and where its APK is downloaded from.
 */
public class AppVersion {
	private String version_code;
	private String version_name;
	private String content;
	private String url;

	public String getVersion_code() {
		return version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
