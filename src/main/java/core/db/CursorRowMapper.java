/*
 * Base class for RowMapper implementations that adds null-tolerant column reads by name.
 */
package core.db;

import android.database.Cursor;

/**
 * A row mapper with column reads by name; a missing column or a null value reads as 0 or null.
 */
public abstract class CursorRowMapper<T> implements RowMapper<T> {

    protected int getInt(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // getColumnIndex returns -1 for an unknown column. For example, reading "age" from a
        // cursor without that column returns 0, and so does a SQL NULL.
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }

    protected long getLong(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getLong(index);
    }

    protected String getString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }
}
