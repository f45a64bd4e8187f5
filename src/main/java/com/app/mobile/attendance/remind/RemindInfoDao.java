/*
 * One SQLiteOpenHelper over a single reminder table, with one row per reminder holding the owner's
 * puid, a type, a time as text and an operation flag. getInstance keeps one helper per process,
 * built on the application context so no activity is held. query returns a user's rows in id
 * order, and update writes back only the operation column.
 */
package com.app.mobile.attendance.remind;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.wifi.bean.RemindInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The users' punch reminders, in the table remind_info of the database punch_remind.db.
 */
public class RemindInfoDao extends SQLiteOpenHelper {
    public static final String TABLE = "remind_info";

    private static RemindInfoDao instance;

    private RemindInfoDao(Context context) {
        // Version 1, and onUpgrade does nothing, so raising this number alters no table.
        super(context, "punch_remind.db", null, 1);
    }

    public static synchronized RemindInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new RemindInfoDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, puid TEXT,"
                + " remind_type INTEGER, remind_time TEXT, operation INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<RemindInfo> query(String puid) {
        List<RemindInfo> list = new ArrayList<>();
        // The projection order must match the cursor indexes 0 to 3 read below. Rows are sorted by
        // id, so when times tie the scheduler picks the older row.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "remind_type", "remind_time", "operation"},
                "puid = ?", new String[]{puid}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                list.add(new RemindInfo(cursor.getLong(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void update(RemindInfo info) {
        ContentValues values = new ContentValues();
        values.put("operation", info.getOperation());
        // Matches by id only; when no row has that id, nothing is written and no error is raised.
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(info.getId())});
    }
}
