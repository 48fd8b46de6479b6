/*
 * Builds area trees and lookups from the areas table that DBHelper creates. Each public method
 * takes the database from dbHelper, runs parameterised rawQuery calls, and closes its cursors and
 * the database before returning. getDistricts is the only method that takes an already open
 * database, so it must run before the caller closes it. Lookups that find nothing return "" or
 * null instead of throwing.
 */
package com.drarolia.common.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarolia.applicants.entity.CityModel;
import com.drarolia.applicants.entity.DistrictModel;
import com.drarolia.applicants.entity.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the areas table: provinces (level 1), their cities (level 2) and the cities' districts
 * (level 3), each row with area_id, parent_id and name.
 */
public class AreasHelper {
	private DBHelper dbHelper;

	public AreasHelper(Context context) {
		// Opening once here makes DBHelper create the database from its script if needed, so later
		// queries find the tables.
		dbHelper = new DBHelper(context);
		dbHelper.openDataBase();
	}

	/**
	 * All provinces in area_id order, each with its cities and their districts.
	 */
	public List<ProvinceModel> getProvinceModelList() {
		List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor provinces = db.rawQuery("select area_id, name from areas where level = 1 order by area_id", null);
		while (provinces.moveToNext()) {
			List<CityModel> cityList = new ArrayList<CityModel>();
			// There is one city query per province and one district query per city, e.g. 2
			// provinces with 5 cities in all take 1 + 2 + 5 = 8 queries.
			Cursor cities = db.rawQuery("select area_id, name from areas where level = 2 and parent_id = ? order by area_id",
					new String[]{provinces.getString(0)});
			while (cities.moveToNext()) {
				// getDistricts reuses db, which is still open here; db.close comes only after the
				// outer loop.
				cityList.add(new CityModel(cities.getString(0), cities.getString(1), getDistricts(db, cities.getString(0))));
			}
			cities.close();
			// The province keeps only its name; its area_id serves only to find its cities.
			provinceList.add(new ProvinceModel(provinces.getString(1), cityList));
		}
		provinces.close();
		// Each call closes the database, and the next one reopens it through getWritableDatabase.
		db.close();
		return provinceList;
	}

	/**
	 * Name of the area with this id, or "" when there is none.
	 */
	public String getName(String areaId) {
		return queryString("select name from areas where area_id = ?", areaId);
	}

	/**
	 * Id of the province with this name, or "".
	 */
	public String getProvinceId(String provinceName) {
		// The name must match exactly; the level filter keeps a city or district of the same name
		// from matching.
		return queryString("select area_id from areas where level = 1 and name = ?", provinceName);
	}

	/**
	 * Id of the city with this name in the province provinceId, or "".
	 */
	public String getCityId(String provinceId, String cityName) {
		// parent_id narrows the search, so a city name shared by two provinces gives the one under
		// provinceId.
		return queryString("select area_id from areas where level = 2 and parent_id = ? and name = ?", provinceId, cityName);
	}

	/**
	 * Id of the district with this name in the city cityId, or "".
	 */
	public String getDistrictId(String cityId, String districtName) {
		return queryString("select area_id from areas where level = 3 and parent_id = ? and name = ?", cityId, districtName);
	}

	/**
	 * The city with this name, with its districts, or null when there is none.
	 */
	public CityModel getCityByaName(String cityName) {
		CityModel city = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// There is no province filter, so when two cities share a name, the first row the query
		// returns is used.
		Cursor cursor = db.rawQuery("select area_id, name from areas where level = 2 and name = ?", new String[]{cityName});
		if (cursor.moveToFirst()) {
			// getDistricts runs before the cursor and db are closed.
			city = new CityModel(cursor.getString(0), cursor.getString(1), getDistricts(db, cursor.getString(0)));
		}
		cursor.close();
		db.close();
		return city;
	}

	/**
	 * Districts of the city with this name; empty when there is no such city.
	 */
	public List<DistrictModel> getDistrictList(String cityName) {
		CityModel city = getCityByaName(cityName);
		// A new empty list instead of null lets callers iterate without a check.
		return city == null ? new ArrayList<DistrictModel>() : city.getDistrictList();
	}

	private List<DistrictModel> getDistricts(SQLiteDatabase db, String cityId) {
		List<DistrictModel> districtList = new ArrayList<DistrictModel>();
		Cursor cursor = db.rawQuery("select area_id, parent_id, name from areas where level = 3 and parent_id = ? order by area_id",
				new String[]{cityId});
		while (cursor.moveToNext()) {
			districtList.add(new DistrictModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		return districtList;
	}

	/**
	 * First column of the first row of the query, or "" when there is no row.
	 */
	private String queryString(String sql, String... args) {
		// Stays "" when no row matches; a matching row's value is returned as read, which is null
		// for a NULL column.
		String result = "";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, args);
		if (cursor.moveToFirst()) {
			result = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return result;
	}
}
