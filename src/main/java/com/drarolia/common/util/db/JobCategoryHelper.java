/*
 * Reads the job_category table through DBHelper, either as a full list or as a name-to-id lookup.
 * Each method opens the database and closes its cursor and the database before returning.
 */
package com.drarolia.common.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarolia.applicants.entity.JobCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the job categories.
 */
public class JobCategoryHelper {
	private DBHelper dbHelper;

	public JobCategoryHelper(Context context) {
		dbHelper = new DBHelper(context);
		// Opening once here creates the database from its script if it is not there yet.
		dbHelper.openDataBase();
	}

	/**
	 * All job categories in id order.
	 */
	public List<JobCategory> getJobCategoryList() {
		List<JobCategory> categoryList = new ArrayList<JobCategory>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select id, name from job_category order by id", null);
		while (cursor.moveToNext()) {
			categoryList.add(new JobCategory(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		db.close();
		return categoryList;
	}

	/**
	 * Id of the category with this name, or "" when there is none.
	 */
	public String getJobCategoryId(String name) {
		// Stays "" when no row matches the name.
		String id = "";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The name must match exactly; with duplicate names, the first row returned wins.
		Cursor cursor = db.rawQuery("select id from job_category where name = ?", new String[]{name});
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
		}
		cursor.close();
		db.close();
		return id;
	}
}
