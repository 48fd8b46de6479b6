/*
 * Holds one job's full details as read-only strings: the posting company, place, requirements,
 * pay, working times, content and contact, view and create data, and the current user's apply and
 * favourite flags.
 */
package com.drarolia.applicants.entity;

/**
 * 兼职详情
 */
public class StaffJobDetailEntity {

	/**
	 * ent_id and ent_name identify the company that posted the job.
	 */
	private String ent_id;
	private String ent_name;
	private String name;
	private String category_name;
	/**
	 * The place is given as three ids, province, city and area, not as names.
	 */
	private String province_id;
	private String city_id;
	private String area_id;
	private String need_sex; // 0 不限，1 男，2 女
	/**
	 * need_number and real_number together give the open places, e.g. "10" needed and "7" taken
	 * leaves 3 after parsing both.
	 */
	private String need_number; // 需要人数
	private String real_number; // 已招人数
	/**
	 * An id, so showing it needs a lookup of the matching Education name.
	 */
	private String need_education_id;
	private String settlement_type; // 1 时结，2 单结
	/**
	 * Which pay applies follows settlement_type: hourly_pay for "1", money for "2"; the other may
	 * be empty.
	 */
	private String hourly_pay; // 时薪
	private String money; // 单结金额
	private String time_start;
	private String time_end;
	private String content;
	private String contacts; // 联系人
	private String phone;
	private String browse_count; // 浏览次数
	private String create_time;
	/**
	 * Flags arrive as strings, so compare them as text, e.g. "0".equals(is_apply) means not yet
	 * applied.
	 */
	private String is_apply; // 是否已报名，0 未报名
	private String is_favorited; // 1 已收藏
	/**
	 * The field keeps its upper-case name, which is why its getter is getJOB_STATUS.
	 */
	private String JOB_STATUS; // 1 招聘中

	public String getEnt_id() {
		return ent_id;
	}

	public String getEnt_name() {
		return ent_name;
	}

	public String getName() {
		return name;
	}

	public String getCategory_name() {
		return category_name;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getNeed_sex() {
		return need_sex;
	}

	public String getNeed_number() {
		return need_number;
	}

	public String getReal_number() {
		return real_number;
	}

	public String getNeed_education_id() {
		return need_education_id;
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

	public String getTime_start() {
		return time_start;
	}

	public String getTime_end() {
		return time_end;
	}

	public String getContent() {
		return content;
	}

	public String getContacts() {
		return contacts;
	}

	public String getPhone() {
		return phone;
	}

	public String getBrowse_count() {
		return browse_count;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getIs_apply() {
		return is_apply;
	}

	public String getIs_favorited() {
		return is_favorited;
	}

	public String getJOB_STATUS() {
		return JOB_STATUS;
	}
}
