package app.common.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local bookshelf (database bookshelf.db): table shelf (the books on the shelf, in order) and
 * table book (each book's title and file).
 */
public class BookshelfDb extends SQLiteOpenHelper {

    public BookshelfDb(Context context) {
        super(context, "bookshelf.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE shelf (book_id TEXT PRIMARY KEY, sort INTEGER)");
        db.execSQL("CREATE TABLE book (id TEXT PRIMARY KEY, title TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
