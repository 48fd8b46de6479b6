/*
 * Immutable pair of a job category's id and its display name.
 */
package com.drarolia.applicants.entity;

/**
 * 兼职类别
 */
public class JobCategory {

	private String id;
	private String name;

	public JobCategory(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
