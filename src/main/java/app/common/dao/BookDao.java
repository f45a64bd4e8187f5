/*
 * Looks up a book's title and path in the book table by its id.
 */
package app.common.dao;

import android.content.Context;
import android.database.Cursor;

import com.elnoren.document.Book;

import app.base.BaseDao;

/**
 * The books kept on this device (table book).
 */
public class BookDao extends BaseDao {

    public BookDao(Context context) {
        super(context);
    }

    /**
     * The book with this id, or null.
     */
    public Book getBook(String id) {
        // Columns are read by index in projection order, title first and then path, to build the
        // Book.
        return get(DbManager.getReadableDatabase().query("book", new String[]{"title", "path"}, "id = ?",
                new String[]{id}, null, null, null), (Cursor c) -> new Book(c.getString(0), c.getString(1)));
    }
}
