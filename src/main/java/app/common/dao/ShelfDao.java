package app.common.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The books on the local bookshelf.
 */
public class ShelfDao {
    private final BookshelfDb db;

    public ShelfDao(Context context) {
        db = new BookshelfDb(context);
    }

    /**
     * The ids of the books on the shelf, in shelf order.
     */
    public List<String> getBookIds() {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = db.getReadableDatabase().query("shelf", new String[]{"book_id"}, null, null,
                null, null, "sort")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}
