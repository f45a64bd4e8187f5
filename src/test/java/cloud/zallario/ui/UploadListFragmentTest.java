/*
 * Shows UploadListActivity over two upload records, a paused one with a real file and a finished
 * one, and checks that tapping the paused row uploads it to the StandInServer while a row's delete
 * control removes both the row and its record. Setup, teardown and the book and waitFor helpers
 * come from UploadFragmentTest.
 */
package cloud.zallario.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.upload.entity.UploadFileInfo;
import com.fanzhou.cloud.upload.UploadListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.cloud.upload.manager.UploadManager;
import server.StandInServer;

import static cloud.zallario.ui.UploadFragmentTest.book;
import static cloud.zallario.ui.UploadFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UploadListFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = UploadFragmentTest.start();
    }

    @After
    public void tearDown() {
        UploadFragmentTest.stop();
    }

    /**
     * getChildAt counts only attached rows, so the adapter position is shifted by the first
     * visible position; this works only for rows on screen.
     */
    private static String state(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return ((TextView) row.findViewById(R.id.tvState)).getText().toString();
    }

    @Test
    public void pausedUploadResumesOnTapAndSwipedRowIsDeleted() throws Exception {
        final UploadManager manager = UploadManager.getInstance(RuntimeEnvironment.getApplication());
        UploadFileInfo paused = new UploadFileInfo("b1", "Alpha", book("alpha.epub", 2048).getPath(), UploadFileInfo.bookType);
        // Completed value 2 is listed as paused, and value 1 as uploaded, as the assertions below
        // expect.
        paused.setCompleted(2);
        // The record carries a preset upload URL, yet the resumed upload is still expected to
        // reach the StandInServer.
        paused.setUploadUrl("https://stale.example/");
        manager.insert(paused);
        // The finished record's path need not exist, since it is never uploaded again.
        UploadFileInfo done = new UploadFileInfo("b2", "Beta", "/beta.pdf", UploadFileInfo.bookType);
        done.setCompleted(1);
        manager.insert(done);

        UploadListActivity activity = Robolectric.buildActivity(UploadListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.lvContent);
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("已暂停", state(list, 0));
        assertEquals("已上传", state(list, 1));

        // Tapping row 0 with id 0 resumes the paused upload.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // waitFor does not assert, so the state is checked again right after.
        waitFor(() -> "已上传".equals(state(list, 0)));
        assertEquals("已上传", state(list, 0));
        assertEquals(1, server.records("cloud-file").size());
        // The puid comes from the account saved in UploadFragmentTest.start.
        assertEquals("p1", server.records("cloud-file").get(0).get("puid"));
        assertEquals(1, manager.getUploadList(UploadFileInfo.bookType).get(0).getCompleted());

        // The delete control of row 1, the finished Beta record, is clicked directly without a
        // swipe.
        list.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        List<UploadFileInfo> records = manager.getUploadList(UploadFileInfo.bookType);
        assertEquals(1, records.size());
        // Only the resumed b1 record is left in the manager after the delete.
        assertEquals("b1", records.get(0).getUpid());
    }
}
