/*
 * Loads the education table through DBHelper into a list of Education objects, one per row.
 */
package com.drarolia.common.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.drarolia.applicants.entity.Education;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the education levels.
 */
public class EducationHelper {
	private DBHelper dbHelper;

	public EducationHelper(Context context) {
		dbHelper = new DBHelper(context);
		// Opening once here makes sure the database is created from its script before the first
		// query.
		dbHelper.openDataBase();
	}

	/**
	 * All education levels in id order.
	 */
	public List<Education> getEducationList() {
		List<Education> educationList = new ArrayList<Education>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select id, name from education order by id", null);
		while (cursor.moveToNext()) {
			educationList.add(new Education(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		// The database is closed after each read, and the next call opens it again.
		db.close();
		return educationList;
	}
}
