/*
 * Drives the upload screen end to end: shelf and book rows are written straight into the app
 * database, UploadActivity lists the books that can be uploaded, and selecting all and tapping
 * upload records them in UploadManager, sends them to the StandInServer and opens
 * UploadListActivity. The static start and stop pair brackets every test, resetting the
 * UploadManager and TokenManager singletons, saving a fixed account and starting or stopping the
 * server. UploadListFragmentTest reuses start, stop, book and waitFor. waitFor mixes real sleeps
 * with idling of the paused main looper, so state changed on other threads and on the main looper
 * is both seen.
 */
package cloud.zallario.ui;

import android.arch.lifecycle.Lifecycle;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.elnoren.upload.entity.UploadFileInfo;
import com.fanzhou.cloud.upload.UploadActivity;
import com.fanzhou.cloud.upload.UploadListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import app.cloud.upload.manager.UploadManager;
import app.base.DbHelper;
import dalnetia.api.TokenManager;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UploadFragmentTest {
    /**
     * Kept so the test can read what the server recorded under "cloud-file".
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Must run before any activity is built, because the account and the singletons it resets are
     * read by the screens under test.
     */
    static StandInServer start() throws Exception {
        // Drops the UploadManager left by a previous test, so records inserted earlier do not leak
        // into this one.
        UploadManager.instance = null;
        TokenManager.setCachedToken("");
        Account account = new Account();
        // The puid "p1" is what UploadListFragmentTest later expects to find in the server's
        // upload record.
        account.setUid("u1");
        account.setPuid("p1");
        AccountManager.getInstance().saveAccount(account);
        return StandInServer.start();
    }

    static void stop() {
        // Ends the TokenManager registry's lifecycle before the singleton is dropped, so the next
        // test's start works with a new instance.
        TokenManager.getInstance().lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        TokenManager.instance = null;
        StandInServer.stop();
    }

    /**
     * Creates a zero-filled file of exactly size bytes in a new temporary directory; the name sets
     * the extension and the size drives the size text shown in the list.
     */
    static File book(String name, int size) throws Exception {
        File file = new File(Files.createTempDirectory("books").toFile(), name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 s in all, and returns silently on timeout,
     * so callers must assert the outcome themselves.
     */
    static void waitFor(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 200 && !check.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The shelf row uses the id both as book_id and as sort key, and the book row carries the
     * path, which may point at no file.
     */
    private static void shelve(SQLiteDatabase db, String id, String title, String path) {
        ContentValues shelf = new ContentValues();
        shelf.put("book_id", id);
        shelf.put("sort", id);
        db.insert("shelf", null, shelf);
        ContentValues book = new ContentValues();
        book.put("id", id);
        book.put("title", title);
        book.put("path", path);
        db.insert("book", null, book);
    }

    @Test
    public void selectedBooksAreRecordedUploadedAndTheListOpens() throws Exception {
        // Four books: Alpha exists, Missing has no file, Beta has 5767168 bytes (5.5 × 1048576),
        // and Queued is already in the upload records.
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        shelve(db, "1", "Alpha", book("alpha.epub", 1536).getPath());
        shelve(db, "2", "Missing", "/no/such.pdf");
        shelve(db, "3", "Beta", book("beta.pdf", 5767168).getPath());
        shelve(db, "4", "Queued", book("queued.txt", 5).getPath());
        UploadManager manager = UploadManager.getInstance(RuntimeEnvironment.getApplication());
        // Because Queued is already recorded and Missing has no file, the list is expected to show
        // only Alpha and Beta, hence the count of 2 below.
        manager.insert(new UploadFileInfo("4", "Queued", "/q.txt", UploadFileInfo.bookType));

        final UploadActivity activity = Robolectric.buildActivity(UploadActivity.class).setup().get();
        // The list is only checked once the wait indicator is gone.
        waitFor(() -> activity.findViewById(R.id.pbWait).getVisibility() == View.GONE);
        final ListView list = activity.findViewById(R.id.lvContent);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // 1536 bytes divided by 1024 gives 1.5, shown as "1.5KB".
        assertEquals("1.5KB", ((TextView) row.findViewById(R.id.tvSize)).getText().toString());

        // With nothing selected, tapping upload only shows a toast asking for a selection.
        activity.findViewById(R.id.btnUpload).performClick();
        assertEquals("请选择要上传的书", ShadowToast.getTextOfLatestToast());

        Button selectAll = activity.findViewById(R.id.btnSubmit);
        // btnSubmit toggles select-all, and its label switches to the deselect text once
        // everything is selected.
        selectAll.performClick();
        assertEquals("取消全选", selectAll.getText().toString());
        activity.findViewById(R.id.btnUpload).performClick();

        // After the upload the list is empty and UploadListActivity has been started.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(UploadListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // One server record per selected book, so 2 for Alpha and Beta.
        waitFor(() -> server.records("cloud-file").size() == 2);
        // getUploadList returns the earlier Queued record at index 0 and the two new ones after
        // it, so index 2 is Beta; its completed value of 1 marks the end of the upload.
        waitFor(() -> manager.getUploadList(UploadFileInfo.bookType).get(2).getCompleted() == 1);
        List<UploadFileInfo> records = manager.getUploadList(UploadFileInfo.bookType);
        assertEquals(3, records.size());
        assertEquals(1, records.get(1).getCompleted());
        assertEquals(1, records.get(2).getCompleted());
        // Server records arrive in list order: Alpha first, then Beta, whose size is sent as the
        // text "5767168".
        assertEquals("alpha.epub", server.records("cloud-file").get(0).get("name"));
        assertEquals("5767168", server.records("cloud-file").get(1).get("size"));
    }
}
