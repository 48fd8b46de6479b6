/*
 * Stores one summary row per message category for each role and user in a message table. Each row
 * holds the latest text, a time, an unread count and a title. getMessageListByRole reads a role's
 * rows ordered by type; when there are none for the staff or corporate role code, it seeds
 * placeholder rows through insertMessages and reads again. updateMessage rewrites a row's text,
 * time and unread count, and getTotalUnread sums the unread counts for one role and user. Every
 * query method uses the database from the DBHelper opened in the constructor, closes it
 * afterwards, and prints and swallows exceptions.
 */
package com.drarolia.common.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drarolia.common.Constants;
import com.drarolia.common.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageHelper extends SQLiteOpenHelper {

    private static final String name = "message";
    private static final int version = 1;
    private DBHelper dbHelper;

    public MessageHelper(Context context) {
        super(context, name, null, version);
        dbHelper = new DBHelper(context);
        dbHelper.openDataBase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing is created here; the rows live in the database reached through dbHelper.
        Log.e("info", "create table");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public List<MessageEntity> getMessageListByRole(int role, String userid) {
        List<MessageEntity> msgList = new ArrayList<MessageEntity>();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from message where role = ? and userid = ? order by type", new String[]{String.valueOf(role), String.valueOf(userid)});
            while (cursor.moveToNext()) {
                // Columns are read by position 1 to 7, skipping column 0, in the same order
                // insertMessages writes them: message, type, time, unread, title, role, userid; a
                // change to the table layout must keep these positions.
                msgList.add(new MessageEntity(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7)));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Seeded rows have placeholder text, time "0" and zero unread; the staff code gets types 1
        // to 3, and the corporate code gets the same three plus type 4.
        if (msgList.size() == 0) {
            if (role == Constants.STAFF_SYSTEM_CODE) {
                List<MessageEntity> list = new ArrayList<MessageEntity>();
                list.add(new MessageEntity("暂无消息", 1, "0", 0, "Acme客服", role, userid));
                list.add(new MessageEntity("暂无消息", 2, "0", 0, "兼职小助手", role, userid));
                list.add(new MessageEntity("暂无消息", 3, "0", 0, "系统消息", role, userid));
                for (int i = 0; i < list.size(); i++) {
                    insertMessages(list.get(i));
                }
            } else if (role == Constants.CORP_SYSTEM_CODE) {
                List<MessageEntity> list = new ArrayList<MessageEntity>();
                list.add(new MessageEntity("暂无消息", 1, "0", 0, "Acme客服", role, userid));
                list.add(new MessageEntity("暂无消息", 2, "0", 0, "兼职小助手", role, userid));
                list.add(new MessageEntity("暂无消息", 3, "0", 0, "系统消息", role, userid));
                list.add(new MessageEntity("暂无消息", 4, "0", 0, "签到消息", role, userid));
                for (int i = 0; i < list.size(); i++) {
                    insertMessages(list.get(i));
                }
            }
            // Read again only when seeding stored rows, so this call returns them.
            if (getMessage(role, 1, userid) != null) {
                // For any other role nothing is inserted, so getMessage returns null and the empty
                // list is returned; the same check stops endless recursion if the inserts fail.
                return getMessageListByRole(role, userid);
            }
        }
        return msgList;
    }

    public void insertMessages(MessageEntity entity) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("message", entity.getMessage());
            values.put("type", entity.getType());
            values.put("time", entity.getTime());
            values.put("unread", entity.getUnread());
            values.put("title", entity.getTitle());
            values.put("role", entity.getRole());
            values.put("userid", entity.getUserid());
            // The second argument is the null-column hack that insert requires; a failed insert
            // returns -1, which is ignored here.
            db.insert("message", "message", values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MessageEntity getMessage(int role, int type, String userid) {
        MessageEntity msg = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from message where role = ? and type = ? and userid = ?", new String[]{String.valueOf(role), String.valueOf(type), String.valueOf(userid)});
            // If more than one row matches, the last row read wins; with no match the result stays
            // null.
            while (cursor.moveToNext()) {
                msg = new MessageEntity(cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    public void updateMessage(MessageEntity entity) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("message", entity.getMessage());
            values.put("time", entity.getTime());
            values.put("unread", entity.getUnread());
            // Type and role are ints concatenated into the clause, and only userid is bound;
            // title, type and role are left unchanged by the update.
            String where = "type="+entity.getType() +" and role=" + entity.getRole()+" and userid=?";
            db.update("message", values,where, new String[]{String.valueOf(entity.getUserid())});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getTotalUnread(int role, String userid) {
        int totalUnread = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // An aggregate without GROUP BY always yields exactly one row, so the loop reads a
            // single value.
            Cursor cursor = db.rawQuery("select sum(unread) from message where role = ? and userid = ?", new String[]{String.valueOf(role), String.valueOf(userid)});
            while (cursor.moveToNext()) {
                totalUnread = cursor.getInt(0);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalUnread;
    }
}
