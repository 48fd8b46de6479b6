/*
 * Holds a staff job filter made of sex, settlement type, hourly pay bounds and free time, all as
 * strings, and turns it into JSON through toString. The no-argument constructor leaves every field
 * null to be set later, while the five-argument one sets them all at once. toString returns ""
 * when every field is empty. Otherwise it turns empty fields into "" and has Gson write the whole
 * object.
 */
package com.drarolia.applicants.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 员工的职位筛选条件
 */
public class StaffFilterCondition implements Serializable{

	/**
	 * Fixed id for Java serialization. As long as it stays unchanged, data written from older
	 * instances can still be read back.
	 */
	private static final long serialVersionUID = 3363062478587089309L;
	private String sex;
	private String settlement_type;
	private String hourly_pay_min;
	private String hourly_pay_max;
	private String freetime;
	
	public StaffFilterCondition(String sex, String settlement_type,
			String hourly_pay_min, String hourly_pay_max, String freetime) {
		this.sex = sex;
		this.settlement_type = settlement_type;
		this.hourly_pay_min = hourly_pay_min;
		this.hourly_pay_max = hourly_pay_max;
		this.freetime = freetime;
	}
	
	public StaffFilterCondition(){
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSettlement_type() {
		return settlement_type;
	}

	public void setSettlement_type(String settlement_type) {
		this.settlement_type = settlement_type;
	}

	public String getHourly_pay_min() {
		return hourly_pay_min;
	}

	public void setHourly_pay_min(String hourly_pay_min) {
		this.hourly_pay_min = hourly_pay_min;
	}

	public String getHourly_pay_max() {
		return hourly_pay_max;
	}

	public void setHourly_pay_max(String hourly_pay_max) {
		this.hourly_pay_max = hourly_pay_max;
	}

	public String getFreetime() {
		return freetime;
	}

	public void setFreetime(String freetime) {
		this.freetime = freetime;
	}

	@Override
	public String toString() {
		// A filter with nothing set becomes "" instead of a JSON object, so callers can tell "no
		// filter" from an empty one.
		if (TextUtils.isEmpty(sex)&&TextUtils.isEmpty(settlement_type)&&
				TextUtils.isEmpty(hourly_pay_min)&&TextUtils.isEmpty(hourly_pay_max)&&
				TextUtils.isEmpty(freetime)) {
			return "";
		}
		// empty fields become "" so that Gson still writes them out
		if (TextUtils.isEmpty(settlement_type)) {
			// These assignments change the object itself, so after the first call any null field
			// stays "". For example, a filter with only sex set to "1" yields JSON with the other
			// four fields as "".
			settlement_type = "";
		}
		if (TextUtils.isEmpty(sex)) {
			sex = "";
		}
		if (TextUtils.isEmpty(hourly_pay_min)) {
			hourly_pay_min = "";
		}
		if (TextUtils.isEmpty(hourly_pay_max)) {
			hourly_pay_max = "";
		}
		if (TextUtils.isEmpty(freetime)) {
			freetime = "";
		}
		// Gson skips static fields by default, so serialVersionUID does not appear in the output.
		return new Gson().toJson(this);
	}

	
	
}
