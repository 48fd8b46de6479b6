/*
 * A city node of the area tree: its area_id, its name and its districts, all fixed at construction
 * and held by reference.
 */
package com.drarolia.applicants.entity;

import java.util.List;

/**
 * 城市及其下属行政区
 */
public class CityModel {

	private String area_id;
	private String name;
	private List<DistrictModel> districtList;

	public CityModel(String area_id, String name, List<DistrictModel> districtList) {
		this.area_id = area_id;
		this.name = name;
		this.districtList = districtList;
	}

	/**
	 * This is the id that StaffCityActivity stores under city_db_id.
	 */
	public String getArea_id() {
		return area_id;
	}

	public String getName() {
		return name;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}
}
