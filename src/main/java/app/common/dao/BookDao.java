package app.common.dao;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.document.Book;

/**
 * The books kept on this device.
 */
public class BookDao {
    private final BookshelfDb db;

    public BookDao(Context context) {
        db = new BookshelfDb(context);
    }

    /**
     * The book with this id, or null.
     */
    public Book getBook(String id) {
        try (Cursor cursor = db.getReadableDatabase().query("book", new String[]{"title", "path"}, "id = ?",
                new String[]{id}, null, null, null)) {
            return cursor.moveToFirst() ? new Book(cursor.getString(0), cursor.getString(1)) : null;
        }
    }
}
