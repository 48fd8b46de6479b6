/*
 * Read-only review row: the company's name and logo, the job, a star rating, the text and its
 * time, all kept as strings.
 */
package com.drarolia.applicants.entity;

/**
 * 兼职者收到或给出的评价（对方是企业）
 */
public class StaffJudgeEntity {

	private String ent_name;
	private String attach_logo_ico;
	private String job_name;
	/**
	 * star is text and needs parsing before any arithmetic.
	 */
	private String star;
	private String content;
	private String time;

	public String getEnt_name() {
		return ent_name;
	}

	public String getAttach_logo_ico() {
		return attach_logo_ico;
	}

	public String getJob_name() {
		return job_name;
	}

	public String getStar() {
		return star;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
