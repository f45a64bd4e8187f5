/*
 * Maps one cursor row; the caller positions the cursor before each call.
 */
package core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

/**
 * Turns the cursor's current row into an object.
 */
public interface RowMapper<T> {

    T mapRow(Cursor c) throws SQLiteException;
}
