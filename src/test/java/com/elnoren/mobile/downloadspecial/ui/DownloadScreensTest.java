/*
 * Robolectric tests for the chapter download screens: each launches a screen against
 * StandInServer, waits through rows() until the list has loaded, then checks chapter selection,
 * the download center's per-course listing and the sub-chapter picker's result.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * setup() takes the activity through create, start and resume so its list load has already
     * begun.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The rows' texts once the list has its answer.
     */
    private static List<String> rows(Activity activity) throws InterruptedException {
        TextView empty = (TextView) activity.findViewById(R.id.tvEmpty);
        // Waits up to 100 times at 50 ms, about five seconds, while the empty view still shows the
        // loading text; once it shows anything else or hides, the list is read. It does not
        // assert, so a load that never ends yields whatever the list holds.
        for (int i = 0; i < 100 && empty.getVisibility() == View.VISIBLE
                && activity.getString(R.string.download_loading).equals(empty.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // String.valueOf reads each adapter item as text, so rows compare against plain
            // titles.
            rows.add(String.valueOf(list.getItemAtPosition(i)));
        }
        return rows;
    }

    @Test
    public void chapterDownloadListsTheCourseChaptersAndBackFirstDropsTheChoice() throws Exception {
        ChapterDownloadActivity activity = start(ChapterDownloadActivity.class, new Intent().putExtra("courseId", "c1"));
        assertEquals(Arrays.asList("Vectors", "Matrices", "Eigenvalues"), rows(activity));
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        // Position 1 is checked; the first back press clears the choice and keeps the screen, and
        // only the second finishes it.
        list.performItemClick(null, 1, 1);
        assertEquals(1, list.getCheckedItemCount());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(0, list.getCheckedItemCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadedChaptersAreListedInTheDownloadCenter() throws Exception {
        ChapterDownloadActivity download = start(ChapterDownloadActivity.class, new Intent().putExtra("courseId", "c1"));
        rows(download);
        ListView list = (ListView) download.findViewById(R.id.lvList);
        // Positions 0 and 2 are picked, so two chapters are downloaded and the toast is formatted
        // with the count 2.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        download.findViewById(R.id.btnDownload).performClick();
        // The download runs off the main thread, so the toast is polled for up to about five
        // seconds.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(download.getString(R.string.chapter_downloaded, 2), ShadowToast.getTextOfLatestToast());

        // The download center lists what the previous screen downloaded: with no course id or with
        // c1 it shows both chapters, and with c2 nothing.
        assertEquals(Arrays.asList("Vectors", "Eigenvalues"), rows(start(DownloadCenterChapterActivity.class, new Intent())));
        assertEquals(Arrays.asList("Vectors", "Eigenvalues"),
                rows(start(DownloadCenterChapterActivity.class, new Intent().putExtra("courseId", "c1"))));
        assertEquals(Arrays.asList(), rows(start(DownloadCenterChapterActivity.class, new Intent().putExtra("courseId", "c2"))));
    }

    @Test
    public void subChaptersAreListedAndATapPicksOne() throws Exception {
        SelectSubChapterActivity activity = start(SelectSubChapterActivity.class,
                new Intent().putExtra("courseId", "c1").putExtra("chapterId", "101"));
        assertEquals(Arrays.asList("Vector spaces", "Linear independence"), rows(activity));
        ((ListView) activity.findViewById(R.id.lvList)).performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("112", shadowOf(activity).getResultIntent().getStringExtra("chapterId"));
    }
}
