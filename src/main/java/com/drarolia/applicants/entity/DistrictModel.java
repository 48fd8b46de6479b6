/*
 * Immutable leaf of the area tree; parent_id ties each district back to the area_id of its
 * CityModel.
 */
package com.drarolia.applicants.entity;

/**
 * 行政区（区/县）
 */
public class DistrictModel {

	private String area_id;
	private String parent_id; // 所属城市的 area_id
	private String name;

	public DistrictModel(String area_id, String parent_id, String name) {
		this.area_id = area_id;
		this.parent_id = parent_id;
		this.name = name;
	}

	public String getArea_id() {
		return area_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getName() {
		return name;
	}
}
