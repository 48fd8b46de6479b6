/*
 * An education level as an id and a display name; only the name can change after construction.
 */
package com.drarolia.applicants.entity;

/**
 * 学历
 */
public class Education {

	private String id;
	private String name;

	public Education(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
