/*
 * Checks the first ranking screen, BriraLinRankingActivity, whose fragment loads the ranking on a
 * BriraLinRankingFragment.DataLoadThread into the static rankingList. One test holds the first
 * load on a bare ServerSocket while the fragment's view is detached and attached again, so a
 * second load runs against StandInServer. It then answers the first request by hand with a
 * one-entry list. The list must still hold the six entries, so the late answer neither adds its
 * entry nor replaces the list. The other test follows image preloading, taps in the gallery
 * widget, the list handed to the gallery activity, and a position coming back.
 */
package app.briralin.ranking;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.bestbeautiful.ui.BestBeautifulLibImageActivity;
import com.elnoren.mobile.bestbeautiful.ui.GalleryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import app.net.ServerSetting;
import lib.cache.ImageCache;
import server.StandInServer;

import static com.elnoren.mobile.bestbeautiful.ui.GalleryService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BriraLinRankingFragmentTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void aViewMadeAgainWhileTheFirstLoadRunsListsTheRankingOnce() throws Exception {
        // Keeps the StandInServer URL so that the view made again loads from it.
        String standIn = System.getProperty(ServerSetting.PROPERTY);
        // Port 0 picks a free port on loopback. The socket accepts the connection but sends
        // nothing until later, which keeps the first load waiting.
        try (ServerSocket slowServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + slowServer.getLocalPort());
            final BriraLinRankingActivity activity = Robolectric.buildActivity(BriraLinRankingActivity.class).setup().get();
            BriraLinRankingFragment fragment = (BriraLinRankingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
            // accept blocks until the fragment's first request connects, so by then the load
            // thread exists.
            Socket firstAnswer = slowServer.accept();
            Thread firstLoad = null;
            // Finds the load thread by its type among all live threads, so the test can join it
            // after answering.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof BriraLinRankingFragment.DataLoadThread) {
                    firstLoad = thread;
                }
            }

            // The URL is restored before attaching again, so the second load reaches StandInServer
            // while the first still waits.
            System.setProperty(ServerSetting.PROPERTY, standIn);
            // commitNow runs the detach and attach at once, tearing the fragment's view down and
            // making it again, which starts the second load.
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            // pbWait turning GONE marks the end of the second load.
            waitFor(() -> activity.findViewById(R.id.pbWait).getVisibility() == View.GONE);

            BufferedReader request = new BufferedReader(new InputStreamReader(firstAnswer.getInputStream()));
            // Reads the request head up to its blank line, so the answer is sent only after the
            // whole request has been taken.
            while (!request.readLine().isEmpty()) {
                // the request's head
            }
            byte[] body = "{\"result\":1,\"data\":[{\"id\":\"9\",\"userName\":\"Ann\",\"content\":\"Hall\"}]}".getBytes("UTF-8");
            OutputStream answer = firstAnswer.getOutputStream();
            // Content-Length and Connection: close let the client read exactly the body and then
            // see the end.
            answer.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            answer.write(body);
            firstAnswer.close();
            // join waits for the first load to end. idle then runs what it posted to the main
            // looper before the asserts.
            firstLoad.join();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(6, BriraLinRankingFragment.rankingList.size());
            assertEquals("1/6", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        }
    }

    @Test
    public void listsRankingPreloadsImagesAndOpensGalleryOnTheSelectedItem() throws Exception {
        final BriraLinRankingActivity activity = Robolectric.buildActivity(BriraLinRankingActivity.class).setup().get();
        BriraLinRankingFragment fragment = (BriraLinRankingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        waitFor(() -> activity.findViewById(R.id.pbWait).getVisibility() == View.GONE);
        assertEquals(6, BriraLinRankingFragment.rankingList.size());
        assertEquals("1/6", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        final String firstImage = BriraLinRankingFragment.rankingList.get(0).get("briraLinInfo").getImageUrl().replace("{type}", "mid");
        // Waits until the cached mid-size file of the first image has bytes, which shows it was
        // preloaded.
        waitFor(() -> new File(ImageCache.getPath(firstImage, "mid")).length() > 0);

        // a tap on another item only selects it; a tap on the selected one opens the gallery
        fragment.gallery.performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        fragment.gallery.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BestBeautifulLibImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("position", -1));

        // the gallery pages through this ranking's list
        GalleryService.bind();
        // The gallery is built from the intent the fragment started, after binding GalleryService,
        // so it can page through this ranking's list of six.
        BestBeautifulLibImageActivity gallery = Robolectric.buildActivity(BestBeautifulLibImageActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());

        // A result with position 3 selects item 3, shown as "4/6" because the progress is
        // one-based.
        fragment.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("position", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragment.gallery.getSelectedItemPosition());
        assertEquals("4/6", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
    }
}
