/*
 * Drives BriraLinRankingActivity2 under Robolectric against StandInServer, which every test starts
 * in setUp and stops in tearDown. The tests check that the ranking fragment lists six entries,
 * pages through them, hands its list to the gallery service, retries after a failed load, refills
 * the image cache on reload and moves an entry after a like. setUp binds GalleryService before any
 * activity is built, so the fragment can hand its list to that binder. Each test calls start()
 * first and then polls with waitFor, because loading finishes off the main thread. The list is
 * read through a static getter, so the fragment and these checks share it.
 */
package app.briralin.ranking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.bestbeautiful.BriraLinInfo;
import com.elnoren.mobile.bestbeautiful.ui.BestBeautifulLibImageActivity;
import com.elnoren.mobile.bestbeautiful.ui.BestBeautifulLibImageService;
import com.elnoren.mobile.bestbeautiful.ui.GalleryService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.common.cache.CachePaths;
import server.StandInServer;

import static com.elnoren.mobile.bestbeautiful.ui.GalleryService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BriraLinRankingFragment2Test {
    /**
     * Binder from GalleryService.bind. The first test expects it to hold, under the key "ranking",
     * the very list object the fragment filled.
     */
    private BestBeautifulLibImageService.ServiceBinder binder;
    private BriraLinRankingActivity2 activity;
    private BriraLinRankingFragment2 fragment;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        binder = GalleryService.bind();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private void start() {
        // setup() takes the activity through create, start and resume, so the fragment in
        // R.id.flContainer exists when the next line looks it up.
        activity = Robolectric.buildActivity(BriraLinRankingActivity2.class).setup().get();
        fragment = (BriraLinRankingFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    private static String name(int index) {
        // Every entry of the static ranking list is a map that keeps its BriraLinInfo under
        // "briraLinInfo".
        return BriraLinRankingFragment2.getRankingList().get(index).get("briraLinInfo").getUserName();
    }

    @Test
    public void listsRankingHandsItToTheServiceAndOpensGallery() throws Exception {
        start();
        // Progress is one-based, so the first of six entries shows "1/6".
        waitFor(() -> BriraLinRankingFragment2.getRankingList().size() == 6);
        assertEquals("1/6", ((TextView) activity.findViewById(R.id.tvProgress)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivNext).getVisibility());
        assertTrue(fragment.loadStateView.isHidden());
        assertSame(BriraLinRankingFragment2.getRankingList(), binder.getItems("ranking"));

        // Next, next, previous, next moves the pager 0 to 1 to 2 to 1 to 2, so the gallery intent
        // must carry position 2.
        activity.findViewById(R.id.ivNext).performClick();
        activity.findViewById(R.id.ivNext).performClick();
        activity.findViewById(R.id.ivPrevious).performClick();
        activity.findViewById(R.id.ivNext).performClick();
        fragment.viewPager.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BestBeautifulLibImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("position", -1));
        assertEquals("ranking", started.getStringExtra("from"));
    }

    @Test
    public void failedLoadShowsRetryWhichLoadsAgain() throws Exception {
        StandInServer.stop();
        // StandInServer is stopped and the setting points elsewhere, so the load started by
        // start() fails and shows the retry text.
        System.setProperty(app.net.ServerSetting.PROPERTY, "http://127.0.0.1:9");
        start();
        final TextView message = (TextView) activity.findViewById(R.id.tvLoadState);
        waitFor(() -> message.getText().toString().endsWith("加载失败，点击重试"));

        // The server is started again before the tap so that the second load succeeds. The tap
        // goes to the message's parent, which holds the retry click.
        StandInServer.start();
        ((View) message.getParent()).performClick();
        waitFor(() -> BriraLinRankingFragment2.getRankingList().size() == 6);
        assertTrue(fragment.loadStateView.isHidden());
    }

    @Test
    public void reloadCachesTheImagesOfTheListItBrings() throws Exception {
        start();
        waitFor(() -> BriraLinRankingFragment2.getRankingList().size() == 6);
        // Image URLs keep a "{type}" slot. Filling it with "mid" gives the URL whose cached file
        // the loader writes.
        String url = BriraLinRankingFragment2.getRankingList().get(0).get("briraLinInfo").getImageUrl().replace("{type}", "mid");
        final File image = new File(CachePaths.getImagePath(url, "mid"));
        waitFor(image::exists);
        // Deleting the file means the next exists check can only pass through reload.
        assertTrue(image.delete());

        fragment.reload(0);
        waitFor(image::exists);
    }

    @Test
    public void likedItemMovesBeforeTheFirstItemWithFewerLikes() throws Exception {
        start();
        waitFor(() -> BriraLinRankingFragment2.getRankingList().size() == 6);
        List<Map<String, BriraLinInfo>> list = BriraLinRankingFragment2.getRankingList();
        // Entry 3 gets 100 likes, more than the entries before it from index 1 on.
        list.get(3).get("briraLinInfo").setGoodSize(100);

        // With addToGood true, entry 3 is expected to move to index 1, the two entries after that
        // shift down by one, and the pager follows it to item 1.
        fragment.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("position", 3).putExtra("addToGood", true));
        assertEquals("Alice Dan Bob Carol", name(0) + " " + name(1) + " " + name(2) + " " + name(3));
        assertEquals(1, fragment.viewPager.getCurrentItem());
    }
}
