/*
 * Tests the notice screens against the server. Each test starts it and signs in with puid p2002,
 * or signs out with an empty puid. Lists are read once the tvEmpty loading text goes away, and
 * each row's first line is taken from a freshly built row view. Pickers return their choice with
 * RESULT_OK and close. The failure cases show their reason in tvEmpty instead of rows.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.notice.db.NoticeDao;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeScreensTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Signs in before each test because the lists are loaded for the saved account.
        signIn("p2002");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static void signIn(String puid) {
        Account account = new Account();
        // An empty puid also clears the uid, so signIn("") leaves an account that counts as signed
        // out.
        account.setUid(puid.isEmpty() ? "" : "u1001");
        account.setPuid(puid);
        AccountManager.getInstance().saveAccount(account);
    }

    private static <T extends Activity> T start(Class<T> type, String noticeId) {
        Intent intent = new Intent();
        // The extra is left out entirely when null, so screens that take no notice id get an empty
        // intent.
        if (noticeId != null) {
            intent.putExtra("noticeId", noticeId);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The first line of each row once the list has its answer.
     */
    private static List<String> rows(Activity activity) throws InterruptedException {
        TextView empty = (TextView) activity.findViewById(R.id.tvEmpty);
        // Waits up to 100 rounds of 50 ms while tvEmpty still shows the loading text. It stops
        // early on rows, on an empty list, or on an error message, then reads whatever the list
        // holds.
        for (int i = 0; i < 100 && empty.getVisibility() == View.VISIBLE
                && activity.getString(R.string.notice_loading).equals(empty.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Builds each row from the adapter instead of reading the ListView's children, so rows
            // outside the visible area are counted too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    private static Intent tap(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lvList);
        // A click with a null view only passes the position and id to the listener, which returns
        // the row as the result.
        list.performItemClick(null, position, position);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(text);
    }

    @Test
    public void searchReceiverFindsPeopleByNameAndPicksOne() throws Exception {
        // A search screen opened with no notice id shows the finding hint in its search field.
        SearchReceiverActivity activity = start(SearchReceiverActivity.class, null);
        assertEquals(activity.getString(R.string.elnoren_finding),
                ((EditText) activity.findViewById(R.id.etSearch)).getHint().toString());
        type(activity, "ca");
        assertEquals(Arrays.asList("Carol"), rows(activity));
        Intent picked = tap(activity, 0);
        assertEquals("p2004", picked.getStringExtra("puid"));
        assertEquals("Carol", picked.getStringExtra("name"));
    }

    @Test
    public void noticeToBeSendListsOwnWaitingNoticesAndAlwaysReturnsOk() throws Exception {
        NoticeToBeSendActivity activity = start(NoticeToBeSendActivity.class, null);
        assertEquals(Arrays.asList("Exam schedule", "Lab safety"), rows(activity));
        // The waiting-notice screen sets RESULT_OK even on a plain finish, with no row picked.
        activity.finish();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void selGroupReceiverListsOwnGroupsAndPicksOne() throws Exception {
        SelGroupReceiverActivity activity = start(SelGroupReceiverActivity.class, null);
        assertEquals(Arrays.asList("Study group A", "Math club"), rows(activity));
        assertEquals("g2", tap(activity, 1).getStringExtra("groupId"));
    }

    @Test
    public void recreatedSelGroupReceiverHoldsOneList() throws Exception {
        // Recreation must leave one list fragment, and that fragment must still load and show both
        // groups.
        SelGroupReceiverActivity activity = Robolectric.buildActivity(SelGroupReceiverActivity.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(Arrays.asList("Study group A", "Math club"), rows(activity));
    }

    @Test
    public void selMyCoursesListsOwnCoursesAndPicksOne() throws Exception {
        SelMyCoursesActivity activity = start(SelMyCoursesActivity.class, null);
        assertEquals(Arrays.asList("Linear algebra", "Mechanics"), rows(activity));
        assertEquals("Mechanics", tap(activity, 1).getStringExtra("courseName"));
    }

    @Test
    public void noticeUnreadListsReceiversWhoHaveNotRead() throws Exception {
        NoticeUnreadActivity activity = start(NoticeUnreadActivity.class, "201");
        assertEquals(Arrays.asList("Bob", "Dave"), rows(activity));
    }

    @Test
    public void noticeUnReadersSearchNarrowsTheUnreadByName() throws Exception {
        NoticeUnReadersSearchActivity activity = start(NoticeUnReadersSearchActivity.class, "201");
        assertEquals(Arrays.asList("Bob", "Dave"), rows(activity));
        type(activity, "da");
        assertEquals(Arrays.asList("Dave"), rows(activity));
    }

    @Test
    public void noticeListKeepsTheCourseNoticesFromTheServerAndShowsThemOffline() throws Exception {
        // Clears the static NoticeDao instance before the first load, so these course notices are
        // fetched from the server.
        NoticeDao.instance = null;
        Intent course = new Intent().putExtra("courseId", "co1001");
        List<String> received = rows(Robolectric.buildActivity(NoticeListActivity.class, course).setup().get());
        assertEquals(Arrays.asList("小组讨论分组", "期中考试安排"), received);
        StandInServer.stop();
        // The second screen cannot reach any server here. It must show the same notices, which can
        // only come from what the first load stored.
        System.setProperty(app.net.ServerSetting.PROPERTY, "http://127.0.0.1:1");
        assertEquals(received, rows(Robolectric.buildActivity(NoticeListActivity.class, course).setup().get()));
    }

    @Test
    public void refusedAndFailedLoadsShowTheReasonAndNoRows() throws Exception {
        // Signed out, the screen shows "not signed in" in tvEmpty and adds no rows.
        signIn("");
        NoticeUnreadActivity activity = start(NoticeUnreadActivity.class, "201");
        assertEquals(Arrays.asList(), rows(activity));
        assertEquals("not signed in", ((TextView) activity.findViewById(R.id.tvEmpty)).getText().toString());

        signIn("p2002");
        StandInServer.stop();
        // Signed in but with no reachable server, the load fails and the screen shows the network
        // error string with no rows.
        System.setProperty(app.net.ServerSetting.PROPERTY, "http://127.0.0.1:1");
        activity = start(NoticeUnreadActivity.class, "201");
        assertEquals(Arrays.asList(), rows(activity));
        assertEquals(activity.getString(R.string.network_error),
                ((TextView) activity.findViewById(R.id.tvEmpty)).getText().toString());
    }
}
