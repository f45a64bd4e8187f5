/*
 * Walks the shelf's book ids in the background and looks up each book. It keeps only books whose
 * path names an existing regular file and whose id the upload manager doesn't already have. Each
 * kept book becomes a book-type upload record that points at the current upload URL. All three
 * setters must be called before the task runs, because doInBackground uses the DAOs and the
 * manager without null checks.
 */
package cloud.zallario.ui;

import android.app.Activity;

import com.elnoren.document.Book;
import com.elnoren.upload.entity.UploadFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.cloud.config.UploadUrlProvider;
import app.cloud.task.CallbackTask;
import app.cloud.upload.manager.UploadManager;
import app.common.dao.BookDao;
import app.common.dao.ShelfDao;

/**
 * Lists, in the background, the books on the shelf whose file is on this device and that have no
 * upload record yet, as uploads of book type (upid = the book's id). The result is a
 * List&lt;UploadFileInfo&gt;.
 */
public class UploadFileLoader extends CallbackTask<Void> {
    private ShelfDao shelfDao;
    private BookDao bookDao;
    private UploadManager uploadManager;

    public UploadFileLoader(Activity activity) {
    }

    public void setShelfDao(ShelfDao shelfDao) {
        this.shelfDao = shelfDao;
    }

    public void setBookDao(BookDao bookDao) {
        this.bookDao = bookDao;
    }

    public void setUploadManager(UploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    @Override
    protected Object doInBackground(Void... params) {
        List<UploadFileInfo> list = new ArrayList<>();
        for (String id : shelfDao.getBookIds()) {
            Book book = bookDao.getBook(id);
            // Skips ids with no book row, a path that is missing or is a directory (isFile is
            // false for both), and ids the manager already has.
            if (book == null || !new File(book.getPath()).isFile() || uploadManager.exists(id)) {
                continue;
            }
            UploadFileInfo info = new UploadFileInfo(id, book.getTitle(), book.getPath(), UploadFileInfo.bookType);
            // The URL is read once per record at load time, not when the upload later runs.
            info.setUploadUrl(UploadUrlProvider.getUploadUrl());
            list.add(info);
        }
        return list;
    }
}
