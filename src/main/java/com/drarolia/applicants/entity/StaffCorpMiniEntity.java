/*
 * Plain data holder for an employer summary: id, logo, name, verification status, star rating,
 * address, job and evaluation counts, and intro. Every field is kept as a String with a matching
 * getter and setter, and none of them is parsed or checked here.
 */
package com.drarolia.applicants.entity;

/**
 * @描述 雇主信息的详细
 */
public class StaffCorpMiniEntity {
	private String ent_id; // 企业ID
	private String attach_logo_ico; // 企业标志
	private String ent_name; // 招聘者名称
	private String status; // 是否认证状态
	private String star; // 打星
	private String ent_address; // 招聘者地址
	/**
	 * Stored as text, so a caller must parse it before using it as a number.
	 */
	private String job_count;
	/**
	 * Also text, and it may be null until set. Nothing in this class gives it a default.
	 */
	private String evaluation_count;
	private String intro;
	
	public String getEnt_id() {
		return ent_id;
	}
	public void setEnt_id(String ent_id) {
		this.ent_id = ent_id;
	}
	public String getAttach_logo_ico() {
		return attach_logo_ico;
	}
	public void setAttach_logo_ico(String attach_logo_ico) {
		this.attach_logo_ico = attach_logo_ico;
	}
	public String getEnt_name() {
		return ent_name;
	}
	public void setEnt_name(String ent_name) {
		this.ent_name = ent_name;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getEnt_address() {
		return ent_address;
	}
	public void setEnt_address(String ent_address) {
		this.ent_address = ent_address;
	}
	public String getJob_count() {
		return job_count;
	}
	public void setJob_count(String job_count) {
		this.job_count = job_count;
	}
	public String getEvaluation_count() {
		return evaluation_count;
	}
	public void setEvaluation_count(String evaluation_count) {
		this.evaluation_count = evaluation_count;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
}
