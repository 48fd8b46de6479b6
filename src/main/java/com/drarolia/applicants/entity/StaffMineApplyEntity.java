/*
 * Holds one application of the current user as read-only strings: the order, the job and its
 * company, category, place, requirements, pay, contact phone and when it was made.
 */
package com.drarolia.applicants.entity;

/**
 * 我的申请记录
 */
public class StaffMineApplyEntity {

	/**
	 * order_id identifies this application itself, while job_id and ent_id point to the job and to
	 * its company.
	 */
	private String order_id;
	private String job_id;
	private String job_name;
	private String ent_id;
	private String category_name;
	private String area_id;
	private String need_sex; // 0 不限，1 男，2 女
	/**
	 * Which pay applies follows settlement_type: hourly_pay for "1", money for "2".
	 */
	private String settlement_type; // 1 时结，2 单结
	private String hourly_pay; // 时薪
	private String money; // 单结金额
	private String phone;
	/**
	 * Kept as text, so sorting or comparing times needs parsing first.
	 */
	private String time; // 申请时间

	public String getOrder_id() {
		return order_id;
	}

	public String getJob_id() {
		return job_id;
	}

	public String getJob_name() {
		return job_name;
	}

	public String getEnt_id() {
		return ent_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getNeed_sex() {
		return need_sex;
	}

	public String getSettlement_type() {
		return settlement_type;
	}

	public String getHourly_pay() {
		return hourly_pay;
	}

	public String getMoney() {
		return money;
	}

	public String getPhone() {
		return phone;
	}

	public String getTime() {
		return time;
	}
}
