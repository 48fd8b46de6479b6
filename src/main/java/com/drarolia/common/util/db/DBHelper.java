/*
 * SQLiteOpenHelper whose onCreate fills a new database by running the asset script one statement
 * at a time. The first getWritableDatabase call, from createDataBase, openDataBase or any helper
 * class, triggers onCreate. DB_VERSION is 1 and onUpgrade does nothing, so a changed script
 * reaches only a database created fresh.
 */
package com.drarolia.common.util.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's SQLite database "pjob.db": areas, education levels, job categories, recent searches
 * and the message list. It is made from the script assets/db/pjob.sql the first time it is opened.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "pjob.db";
	private static final String SCRIPT = "db/pjob.sql";
	private static final int DB_VERSION = 1;

	private Context context;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * Makes the database if it does not exist yet; onCreate runs the script.
	 */
	public void createDataBase() throws IOException {
		// Opening and closing once is enough to trigger onCreate.
		getWritableDatabase().close();
	}

	/**
	 * Opens the database, making it first if needed.
	 */
	public SQLiteDatabase openDataBase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			runScript(db);
		} catch (IOException e) {
			// onCreate cannot throw checked exceptions, so the IOException is wrapped;
			// SQLiteOpenHelper runs onCreate in a transaction, so a failed create leaves no
			// half-built database and the next open tries again.
			throw new SQLException("cannot read " + SCRIPT, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs each statement of the script; "--" lines are comments.
	 */
	private void runScript(SQLiteDatabase db) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(SCRIPT), "UTF-8"));
		try {
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Only whole-line "--" comments are skipped; a comment placed after SQL on the
				// same line stays in the statement.
				if (line.length() == 0 || line.startsWith("--")) {
					continue;
				}
				// Lines are joined with a space, so a statement spread over several lines keeps
				// its tokens apart.
				statement.append(line).append(' ');
				// Every statement must end its last line with ";", and no other line may end with
				// one; text after the last ";" never runs.
				if (line.endsWith(";")) {
					db.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
		} finally {
			reader.close();
		}
	}
}
