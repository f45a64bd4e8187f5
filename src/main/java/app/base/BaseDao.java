/*
 * Gives DAOs the app's database helper and three cursor reads: whether any row exists, the first
 * row, and all rows. Each read takes ownership of the cursor it is given and closes it, even when
 * the mapper throws. A null cursor counts as no rows.
 */
package app.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import core.db.RowMapper;

/**
 * The base of the app's DAOs: the database helper and cursor reads that close their cursor.
 */
public class BaseDao {
    /**
     * Each DAO makes its own DbHelper over the same database file.
     */
    protected final SQLiteOpenHelper DbManager;

    public BaseDao(Context context) {
        DbManager = new DbHelper(context);
    }

    protected boolean exist(Cursor c) {
        if (c == null) {
            return false;
        }
        try {
            // Closed in finally whatever getCount does.
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    /**
     * The first row, or null.
     */
    protected <T> T get(Cursor c, RowMapper<T> mapper) {
        if (c == null) {
            return null;
        }
        try {
            // moveToFirst is false for an empty cursor, which then gives null.
            return c.moveToFirst() ? mapper.mapRow(c) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Every row; never null.
     */
    protected <T> List<T> query(Cursor c, RowMapper<T> mapper) {
        List<T> list = new ArrayList<>();
        if (c == null) {
            return list;
        }
        try {
            // A new cursor sits before the first row, so moveToNext visits every row, starting
            // with the first.
            while (c.moveToNext()) {
                list.add(mapper.mapRow(c));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
