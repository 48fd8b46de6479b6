package com.drarolia.applicants.entity;

/**
 * 收藏的兼职
 */
public class StaffFavoriteEntity {

	private String id; // 收藏记录ID
	private String name;
	private String category_name;
	private String area_id;
	private String need_sex; // 0 不限，1 男，2 女
	private String settlement_type; // 1 时结，2 单结
	private String hourly_pay; // 时薪
	private String money; // 单结金额
	private String create_time;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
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

	public String getCreate_time() {
		return create_time;
	}
}
