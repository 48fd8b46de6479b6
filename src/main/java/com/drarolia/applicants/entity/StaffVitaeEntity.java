/*
 * Holds a resume as strings; after it is read only name, sex and old can be changed, through their
 * setters.
 */
package com.drarolia.applicants.entity;

/**
 * 简历，缓存为 "user_info"
 */
public class StaffVitaeEntity {

	private String name;
	private String sex; // 1 男，2 女
	private String birthday;
	/**
	 * old is stored apart from birthday, so setting one does not update the other.
	 */
	private String old; // 年龄
	private String height;
	/**
	 * An Education id rather than a name, so showing it needs a lookup of the matching Education.
	 */
	private String education; // 学历ID
	/**
	 * The place is three ids, province, city and area, not names.
	 */
	private String province_id;
	private String city_id;
	private String area_id;
	private String school;
	private String expected_salary;
	private String email;
	private String qq;
	private String mobile;
	private String intro;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setOld(String old) {
		this.old = old;
	}

	public String getHeight() {
		return height;
	}

	public String getEducation() {
		return education;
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

	public String getSchool() {
		return school;
	}

	public String getExpected_salary() {
		return expected_salary;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getMobile() {
		return mobile;
	}

	public String getIntro() {
		return intro;
	}
}
