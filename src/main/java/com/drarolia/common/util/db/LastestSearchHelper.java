/*
 * Keeps a short recent-search list of keywords for each type and user in a lastest_search table.
 * It reads and writes through a DBHelper opened in the constructor, not through its own
 * SQLiteOpenHelper callbacks. insertSearch drives the flow: it reads the ids newest first, removes
 * a duplicate keyword or, when ten rows exist, the oldest row, then inserts the keyword stamped
 * with the current time. Each query method gets the database from dbHelper, closes it after its
 * statement, and prints and swallows any exception, so a failure shows up as an empty list, an
 * empty string or no change.
 */
package com.drarolia.common.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LastestSearchHelper extends SQLiteOpenHelper {

    private static final String name = "lastest_search";
    private static final int version = 1;
    private DBHelper dbHelper;

    public LastestSearchHelper(Context context) {
        super(context, name, null, version);
        dbHelper = new DBHelper(context);
        // dbHelper is opened once here, and every method below reaches the table only through it.
        dbHelper.openDataBase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Rows come back newest first because of the date ordering, so the last element is the oldest
     * id; insertSearch relies on this when it evicts.
     */
    public List<String> getSerachListId(String type, String userid) {
        List<String> serachList = new ArrayList<String>();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select id from lastest_search where type = ? and userid = ? order by date desc", new String[]{String.valueOf(type), String.valueOf(userid)});
            while (cursor.moveToNext()) {
                serachList.add(cursor.getString(0));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serachList;
    }

    public List<String> getSerachList(String type, String userid) {
        List<String> serachList = new ArrayList<String>();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select keyname from lastest_search where type = ? and userid = ? order by date desc", new String[]{String.valueOf(type), String.valueOf(userid)});
            while (cursor.moveToNext()) {
                serachList.add(cursor.getString(0));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serachList;
    }

    /*返回相同的ID值*/
    public String getSerachSameId(String key, String type, String userid) {
        String keyId = "";
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select id from lastest_search where keyname = ? and type = ? and userid = ?", new String[]{String.valueOf(key), String.valueOf(type), String.valueOf(userid)});
            while (cursor.moveToNext()) {
                keyId = cursor.getString(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyId;
    }


    public void insertSearch(String serachKey, String type, String userid) {
        List<String> list = getSerachListId(type, userid);
        // Trimming happens only when the count is exactly ten; for example, if "abc" is already
        // stored, its own row goes, otherwise list.get(9), the oldest, is deleted.
        if (list.size() == 10) {
            String nameId = getSerachSameId(serachKey, type, userid);
            if (!TextUtils.isEmpty(nameId)) {
                delSearch(nameId);
            } else {
                delSearch(list.get(list.size() - 1));
            }
        }
        // After the cap step has already removed the duplicate, this lookup finds nothing;
        // otherwise it drops the old copy so the keyword is stored once, at the top.
        String nameId = getSerachSameId(serachKey, type, userid);
        if (!TextUtils.isEmpty(nameId)) {
            delSearch(nameId);
        }
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The current time in milliseconds is concatenated into the SQL as the sort date, and
            // id is left for the table to assign.
            db.execSQL("insert into lastest_search(keyname, date,type,userid) values(?, " + System.currentTimeMillis() + ", ?, ?)", new Object[]{String.valueOf(serachKey), String.valueOf(type), String.valueOf(userid)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearSearch(String type, String userid) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from lastest_search where type = ? and userid = ?", new Object[]{String.valueOf(type), String.valueOf(userid)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delSearch(String id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("delete from lastest_search where id = ?", new Object[]{String.valueOf(id)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
