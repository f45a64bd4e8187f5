/*
 * Robolectric tests for the full-screen ranking gallery, driven through data seeded into the
 * gallery's bound service. Before each test, StandInServer is started and the first three ranking
 * items are loaded into the service binder under the key "ranking". open() then starts the
 * activity with that same key and a start position. page() finds the view of the fragment on
 * screen. The tests cover paging and loading more, liking behind a login check, the collapsing
 * bottom bar, saving an image, and rebuilding the activity after recreation.
 */
package com.elnoren.mobile.bestbeautiful.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.bestbeautiful.BriraLinInfo;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.client.core.bestlibs.BestLibsDataLoader;
import d.g.i.f.e.ApiUrls;
import server.StandInServer;
import support.common.file.FileDirManager;

import static com.elnoren.mobile.bestbeautiful.ui.GalleryService.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BestBeautifulLibImageActivityTest {
    /**
     * Shared between setUp, which seeds the first three items, and the paging test, which reads
     * the grown list back.
     */
    private BestBeautifulLibImageService.ServiceBinder binder;
    /**
     * Set by open(), so pagesSurviveRecreation can recreate the same activity afterwards.
     */
    private ActivityController<BestBeautifulLibImageActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped in tearDown, so each test gets a fresh server and
        // no state carries over.
        StandInServer.start();
        binder = GalleryService.bind();
        List<Map<String, BriraLinInfo>> firstThree = new ArrayList<>();
        // The ranking URL takes the values 1 and 3, and the test expects three items from it
        // ("2/3" on the second page).
        BestLibsDataLoader.load(String.format(ApiUrls.URL_BEST_LIBS_RANKING, 1, 3), firstThree);
        // The key must match the "from" extra that open() passes, or the activity would look up a
        // different list.
        binder.loadItems("ranking", firstThree);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private BestBeautifulLibImageActivity open(int position) {
        // "position" picks the start page and "from" picks which list in the service the pages
        // come from.
        Intent intent = new Intent().putExtra("position", position).putExtra("from", "ranking");
        controller = Robolectric.buildActivity(BestBeautifulLibImageActivity.class, intent).setup();
        // Runs work posted to the main looper during setup, so the pager and its fragments exist
        // before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View page(BestBeautifulLibImageActivity activity) {
        // The fragment manager can hold neighbouring pages too, so the page on screen is found by
        // comparing each fragment's "position" argument with the pager's current item.
        int current = ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == current) {
                return fragment.getView();
            }
        }
        // Fails the test and names the index when no live fragment matches the current item.
        throw new AssertionError("no page " + current);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtPositionLoadsMoreNearTheEndAndBackReportsPosition() throws Exception {
        final BestBeautifulLibImageActivity activity = open(1);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        View page = page(activity);
        // The counter is one-based: position 1 of 3 items shows "2/3".
        assertEquals("2/3", text(page, R.id.tvPage));
        assertEquals("East School   Bob", text(page, R.id.tvFrom));
        assertEquals("2", text(page, R.id.tvRanking));
        assertEquals("96", text(page, R.id.tvPraise));

        // page 1 of 3 is the second to last: the service fetches the next three
        waitFor(() -> pager.getAdapter().getCount() == 6);
        // Index 5 is the last of six items, so this checks that the second batch was appended
        // after the first three.
        assertEquals("Finn", binder.getItems("ranking").get(5).get("briraLinInfo").getUserName());

        // With no like added, going back reports the current page and addToGood false.
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("position", -1));
        assertFalse(result.getBooleanExtra("addToGood", true));
    }

    @Test
    public void praiseAsksForLoginThenAddsALikeAndBackReportsIt() throws Exception {
        // An account with no uid counts as logged out, so the first praise tap only shows the
        // login toast.
        AccountManager.getInstance().saveAccount(new Account());
        final BestBeautifulLibImageActivity activity = open(0);
        final View page = page(activity);
        page.findViewById(R.id.ivPraise).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        Account account = new Account();
        account.setUid("u1");
        AccountManager.getInstance().saveAccount(account);
        // With uid "u1" saved, the same tap sends a like, and the count updates asynchronously.
        page.findViewById(R.id.ivPraise).performClick();
        waitFor(() -> "121".equals(text(page, R.id.tvPraise)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        page(activity).findViewById(R.id.ivBack).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, result.getIntExtra("position", -1));
        assertTrue(result.getBooleanExtra("addToGood", false));
    }

    @Test
    public void contentButtonTogglesTheBottomBarHeight() {
        View page = page(open(0));
        View bar = page.findViewById(R.id.rlBottomBar);
        // Converts 150 dp to pixels and rounds to the nearest pixel, for example 300 at density
        // 2.0.
        int expanded = (int) (150 * page.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(expanded, bar.getLayoutParams().height); // a text opens expanded

        page.findViewById(R.id.ivContent).performClick();
        // Advances main-looper time by one second so the height change can finish before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The collapsed bar's height is expected to equal its minimum height.
        assertEquals(bar.getMinimumHeight(), bar.getLayoutParams().height);
        page.findViewById(R.id.ivContent).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(expanded, bar.getLayoutParams().height);
    }

    @Test
    public void saveCopiesTheLoadedImageToStorage() throws Exception {
        // Storage must report mounted before a save is attempted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final View page = page(open(0));
        // Waits for the loading view to disappear, so a loaded image exists to copy.
        waitFor(() -> page.findViewById(R.id.llWait).getVisibility() == View.GONE);
        page.findViewById(R.id.ivSave).performClick();

        // The file name the test expects for page 0, inside the "beautiful_library_photo"
        // directory.
        File saved = new File(FileDirManager.getInstance().getDir("beautiful_library_photo"), "North School_Alice_1001.jpg");
        // A length above zero shows the bytes were written, not just that an empty file was
        // created.
        assertTrue(saved.length() > 0);
        assertEquals("图片已成功保存为" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagesSurviveRecreation() {
        open(1);
        // Recreation rebuilds the activity. The second page must still show its data afterwards.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("East School   Bob", text(page(controller.get()), R.id.tvFrom));
    }
}
