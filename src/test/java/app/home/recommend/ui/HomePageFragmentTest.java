/*
 * Opens HomeActivity as a signed-in user against StandInServer and drives HomePageFragment through
 * its view model's RecommendItemList. The tests cover feed pages with a group row and subject
 * rows, the saved copy shown offline, pull to refresh, subscribing, joining or applying to groups,
 * switching users while a page loads, opening topics, and pinning and deleting usage records.
 * Background work is awaited with waitFor, which sleeps and then advances the main looper's clock
 * in turn. The tall screen qualifier and the fixed measure in click lay every row out at once, so
 * any row's text can be found and tapped.
 */
package app.home.recommend.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.HomeActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.HomeRecommend;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendGroup;
import com.elnoren.mobile.study.home.homepage.bean.RecommendSubject;
import com.elnoren.mobile.study.home.homepage.viewmodel.HomePageViewModel;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.home.recommend.data.RecommendRepository2;
import app.net.ServerSetting;
import app.resource.db.ResourceLogManager;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class HomePageFragmentTest {
    private StandInServer server;
    private ActivityController<HomeActivity> controller;
    private HomePageFragment fragment;

    @Before
    public void setUp() throws Exception {
        // start returns the server, which is kept so that its base URL and recorded requests can
        // be read.
        server = StandInServer.start();
        signIn("u1");
    }

    /**
     * Saves an account with the given uid and the puid "p" plus that uid. Other tests call it to
     * switch users.
     */
    public static void signIn(String uid) {
        Account account = new Account();
        account.setUid(uid);
        account.setPuid("p" + uid);
        AccountManager.getInstance().saveAccount(account);
    }

    @After
    public void tearDown() {
        // controller stays null if the test failed before open. The activity is torn down before
        // the server stops.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StandInServer.stop();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        fragment = (HomePageFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // open returns once the first load has settled: all pages loaded, more pages to load, or
        // the failure footer shown.
        waitFor(() -> list().isAllLoaded() || list().hasMore() || failed());
    }

    private RecommendItemList list() {
        return fragment.viewModel.getItemList();
    }

    private boolean failed() {
        return fragment.footer.getText().toString().equals("加载失败，点击重试");
    }

    private static void idle() {
        // idleFor advances the looper clock by 600 ms, so delayed posts run as well as those due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 800 tries of a 25 ms sleep plus 600 ms of looper time. If the condition still
        // fails, the assert reports "timed out".
        for (int i = 0; i < 800 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out", condition.call());
    }

    private List<String> recommendTitles() {
        List<String> titles = new ArrayList<>();
        for (Object item : list().recommendItems) {
            // Types below 1000 are feed rows. The title comes from the topic for type 1, the note
            // for type 2 and the sticky subject otherwise.
            if (item instanceof HomeRecommend && ((HomeRecommend) item).getType() < 1000) {
                HomeRecommend r = (HomeRecommend) item;
                titles.add(r.getType() == 1 ? r.getTopic().getTitle() : r.getType() == 2 ? r.getNote().getTitle()
                        : r.getStickySubject().getResTitle());
            }
        }
        return titles;
    }

    private List<RecommendGroup> groups() {
        for (Object item : list().recommendItems) {
            // The type 1001 row carries the group list as its expand data.
            if (item instanceof HomeRecommend && ((HomeRecommend) item).getType() == 1001) {
                //noinspection unchecked
                return (List<RecommendGroup>) ((HomeRecommend) item).getExpandData();
            }
        }
        // Gives an empty list before the group row arrives, so size checks simply keep waiting.
        return new ArrayList<>();
    }

    /**
     * Taps the first view of the laid out list that shows the text, or its nearest ancestor that
     * takes taps.
     */
    private void click(String text) {
        View root = fragment.recyclerView;
        // Measuring at 800 by 8000 and laying out makes the recycler create views for rows far
        // down the list, which findViewsWithText needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 8000);
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches parts of a text, so only views whose whole text equals
        // the given one are kept.
        found.removeIf(v -> !text.equals(((android.widget.TextView) v).getText().toString()));
        View view = found.get(0);
        // Climbs to the nearest ancestor with a click listener, since row text views often take no
        // taps themselves.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // Idling before and after runs pending layout work and whatever the click posts.
        idle();
        view.performClick();
        idle();
    }

    @Test
    public void homeListShowsServerFeedPagesOnAndShowsCacheWhenOffline() throws Exception {
        open();
        // Index 11 holding a RecommendSubject shows that the subjects have been placed among the
        // feed rows.
        waitFor(() -> groups().size() == 2 && list().recommendItems.get(11) instanceof RecommendSubject);
        List<String> titles = recommendTitles();
        // The first page gives 21 feed titles.
        assertEquals(21, titles.size());
        assertEquals("Exam review", titles.get(0));
        assertEquals("章节 3", titles.get(3));
        assertEquals("大学物理", ((RecommendSubject) list().recommendItems.get(12)).getResourceLog().getResource().getContent());
        assertEquals(1, list().page);
        assertTrue(list().hasMore());

        // Loading the next page ends the feed, and the footer then shows the end text.
        fragment.onLoadMore();
        waitFor(() -> list().isAllLoaded());
        assertEquals("章节 24", recommendTitles().get(24));
        assertEquals("没有更多了", fragment.footer.getText().toString());
        // the groups, subjects and first page are kept in the background
        waitFor(() -> ResourceLogManager.getInstance().queryLogs("u1", RecommendRepository2.LOG_TYPE).size() == 26);

        // After the activity is closed and the server stopped, the setting points at the server's
        // old base URL, so the reopened screen's load fails.
        controller.pause().stop().destroy();
        StandInServer.stop();
        System.setProperty(ServerSetting.PROPERTY, server.baseUrl());
        open();
        waitFor(this::failed);
        // Offline, the list is expected to show the same titles, groups and subjects, coming from
        // the saved copy.
        assertEquals(titles, recommendTitles());
        assertEquals(2, groups().size());
        assertTrue(list().recommendItems.get(11) instanceof RecommendSubject);
    }

    @Test
    public void pullToRefreshShowsTheFirstPageOnce() throws Exception {
        open();
        waitFor(() -> ResourceLogManager.getInstance().queryLogs("u1", RecommendRepository2.LOG_TYPE).size() == 26);
        HomePageViewModel model = fragment.viewModel;
        // recommendLoading is private, so it is read by reflection.
        Field loading = HomePageViewModel.class.getDeclaredField("recommendLoading");
        loading.setAccessible(true);
        List<RecommendData> homes = new ArrayList<>();
        model.getHomeLiveData().observeForever(homes::add);
        // observeForever delivers the current value at once. Clearing afterwards counts only what
        // the refresh delivers.
        homes.clear();
        // the cached groups wait for the joined groups, so that a feed page asked at once is answered first
        synchronized (GroupManager.getInstance(null)) {
            fragment.onRefresh(fragment.refreshLayout);
            // Inside the lock, the test waits until loading ends, that is, until the feed page has
            // been answered.
            waitFor(() -> !loading.getBoolean(model));
        }
        // Exactly one delivery shows the first page was posted once, and page stays at 1.
        waitFor(() -> homes.size() == 1 && !loading.getBoolean(model));
        assertEquals(1, list().page);
        assertEquals(21, recommendTitles().size());
    }

    @Test
    public void subjectIsSubscribedAndUnsubscribedAndGroupsAreJoinedOrAppliedTo() throws Exception {
        open();
        waitFor(() -> groups().size() == 2 && list().recommendItems.get(11) instanceof RecommendSubject);
        RecommendSubject subject = (RecommendSubject) list().recommendItems.get(11);

        click("订阅");
        // Item 0 of the dialog confirms the subscription.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(subject::isSubscribe);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());

        click("已订阅");
        waitFor(() -> !subject.isSubscribe());
        assertEquals("已取消订阅", ShadowToast.getTextOfLatestToast());

        RecommendGroup math = groups().get(0);
        RecommendGroup physics = groups().get(1);
        // The first "加入" found belongs to the math group, which joins at once.
        click("加入");
        waitFor(math::isJoinGroup);
        assertEquals("欢迎加入数学小组，快去留下你的足迹吧", ShadowToast.getTextOfLatestToast());

        // After that join the first "加入" left is the physics group's, which is expected to be
        // applied to, not joined.
        click("加入");
        waitFor(() -> "申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // records gives the requests the server logged under a name; the application names group
        // g2.
        assertEquals("g2", server.records("group_apply").get(0).get("groupId"));
        assertFalse(physics.isJoinGroup());
    }

    @Test
    public void joinedGroupsAreTheSignedInUsers() throws Exception {
        signIn("u5");
        open();
        waitFor(() -> groups().size() == 2);
        click("加入");
        waitFor(() -> GroupManager.getInstance(null).getJoinedGroups().size() == 1);
        String first = recommendTitles().get(0);
        // Switches to u6 and then back to u5, who joined the math group above. Each time the
        // groups must be new objects, joined only for u5.
        for (String uid : new String[]{"u6", "u5"}) {
            // the groups the list holds; their row comes back with the subjects or the next page
            List<RecommendGroup> groups = list().pendingGroups;
            RecommendGroup math = groups.get(0);
            // the previous user's next page is answered just before the change of user
            idle();
            fragment.onLoadMore();
            // The sleep lets the next-page request go out before the user changes.
            Thread.sleep(1000);
            signIn(uid);
            // Waits until the group list is refilled with new objects and the first feed title is
            // back at the top.
            waitFor(() -> groups.size() == 2 && groups.get(0) != math && recommendTitles().indexOf(first) == 0);
            assertEquals(uid.equals("u5"), groups.get(0).isJoinGroup());
        }
    }

    @Test
    public void eachTopicRowOpensItsOwnTopic() throws Exception {
        open();
        fragment.onLoadMore();
        waitFor(() -> list().isAllLoaded());
        int opened = 0;
        for (String title : recommendTitles()) {
            // Note and chapter rows are skipped, so only topic rows are opened; ten are expected.
            if (title.matches("(笔记|章节) .*")) {
                continue;
            }
            click(title);
            Intent intent = shadowOf(controller.get()).getNextStartedActivity();
            TopicBodyActivity topic = Robolectric.buildActivity(TopicBodyActivity.class, intent).setup().get();
            // The topic activity either finishes or adds its fragment, so the wait ends either
            // way.
            waitFor(() -> topic.isFinishing() || topic.fragment != null && topic.fragment.isAdded());
            assertEquals(title, ((TextView) topic.findViewById(R.id.tvTopicTitle)).getText().toString());
            assertTrue(((ListView) topic.findViewById(R.id.lvReplies)).getCount() > 1);
            opened++;
        }
        assertEquals(10, opened);
    }

    @Test
    public void openedSubjectBecomesRecordThatIsPinnedUnpinnedAndDeleted() throws Exception {
        open();
        waitFor(() -> list().recommendItems.get(11) instanceof RecommendSubject);
        click("高等数学");
        WebViewerParams page = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra("webViewerParams");
        assertEquals("https://m.portal.example/subject/s1", page.getUrl());
        // Opening the subject saves one record log for u1.
        waitFor(() -> ResourceLogManager.getInstance().queryLogs("u1", HomePageViewModel.RECORD_LOG_TYPE).size() == 1);

        // Pausing and resuming reloads the records, giving the recent-use divider plus the record.
        controller.pause().resume();
        waitFor(() -> list().commonUseItems.size() == 2);
        assertEquals(RecommendItemList.DIVIDER_RECENT_USE_ID, ((ResourceLog) list().commonUseItems.get(0)).getCataid());

        click("置顶");
        // Once pinned, the list starts with the common-use divider.
        waitFor(() -> ((ResourceLog) list().commonUseItems.get(0)).getCataid().equals(RecommendItemList.DIVIDER_COMMON_USE_ID));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.records("record_top").size() == 1);
        assertEquals("s1", server.records("record_top").get(0).get("key"));

        // the swipe menu of a pinned record unpins it, that of a recent one deletes it
        click("删除记录");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting a pinned record unpins it: its topSign drops to 0, and the list starts with the
        // recent-use divider again.
        waitFor(() -> ((ResourceLog) list().commonUseItems.get(1)).getTopSign() == 0);
        assertEquals(RecommendItemList.DIVIDER_RECENT_USE_ID, ((ResourceLog) list().commonUseItems.get(0)).getCataid());

        click("删除记录");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the now recent record empties the list, dividers included.
        waitFor(() -> list().commonUseItems.isEmpty());
    }
}
