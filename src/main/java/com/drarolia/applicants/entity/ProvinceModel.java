/*
 * Top of the area tree: a province name and its cities, which StaffCityActivity lists for the
 * chosen province.
 */
package com.drarolia.applicants.entity;

import java.util.List;

/**
 * 省份及其下属城市
 */
public class ProvinceModel {

	private String name;
	private List<CityModel> cityList;

	public ProvinceModel(String name, List<CityModel> cityList) {
		this.name = name;
		this.cityList = cityList;
	}

	public String getName() {
		return name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}
}
