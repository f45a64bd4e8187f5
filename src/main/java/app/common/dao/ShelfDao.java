/*
 * Lists the book ids stored in the shelf table.
 */
package app.common.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.base.BaseDao;

/**
 * The books on the local bookshelf (table shelf).
 */
public class ShelfDao extends BaseDao {

    public ShelfDao(Context context) {
        super(context);
    }

    /**
     * The ids of the books on the shelf, in shelf order.
     */
    public List<String> getBookIds() {
        // With no filter every row is returned, ordered by the sort column and each mapped to its
        // book_id string.
        return query(DbManager.getReadableDatabase().query("shelf", new String[]{"book_id"}, null, null, null,
                null, "sort"), (Cursor c) -> c.getString(0));
    }
}
