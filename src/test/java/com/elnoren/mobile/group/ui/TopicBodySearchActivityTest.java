/*
 * Checks the search screens reached from TopicBodyActivity's search button, reusing
 * TopicBodyActivityTest's homeArgs and open with the same cache and server reset. The search
 * helper taps the button, asserts which activity was requested (plain topic 1 leads to
 * TopicBodySearchActivity, rich topic 2 to TopicBodySearchActivityNew) and launches it from the
 * recorded intent. rowsFor types a query and counts list rows, and back presses back and returns
 * the result's args Bundle. The last test feeds a search result straight back into the topic
 * screen and checks it in the topic's own back result.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Topic;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib.study.mobile.cache.DataCache;
import lib.study.mobile.group.dao.TopicCacheDao;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicBodySearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TopicCacheDao.instance = null;
        DataCache.getInstance().remove("topic");
        DataCache.getInstance().remove("topicBody");
        StandInServer.start();
        Account account = new Account();
        account.setUid("u1001");
        account.setPuid("p2002");
        AccountManager.getInstance().saveAccount(account);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Opens the topic, taps its search button and starts the search screen that the tap asks for.
     */
    private static Activity search(TopicBodyActivity topic, Class<? extends Activity> expected) {
        topic.findViewById(R.id.btnSearch).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so a second search sees
        // only the intent from the second tap.
        Intent intent = shadowOf(topic).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int rowsFor(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(text);
        activity.findViewById(R.id.btnSearch).performClick();
        // Rows are counted right after the click with no looper idle, so the results must already
        // be in the list.
        return ((ListView) activity.findViewById(R.id.lvReplies)).getCount();
    }

    private static Bundle back(Activity activity) {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getBundleExtra("args");
    }

    @Test
    public void plainTopicSearchFindsRepliesAndReturnsItsResult() throws Exception {
        TopicBodyActivity topic = TopicBodyActivityTest.open(TopicBodyActivityTest.homeArgs(1, "u-1", null));
        Activity activity = search(topic, TopicBodySearchActivity.class);
        // An empty query gives no rows; "Chapter" matches two replies and "exercises" one.
        assertEquals(0, rowsFor(activity, ""));
        assertEquals(2, rowsFor(activity, "Chapter"));
        assertEquals(1, rowsFor(activity, "exercises"));

        Bundle result = back(activity);
        assertFalse(result.getBoolean("isUpdate"));
        assertFalse(result.getBoolean("isDeleteTopicOnSearch"));
        // After backing out, the DataCache "topic" entry holds topic 1.
        assertEquals(1, ((Topic) DataCache.getInstance().get("topic")).getId());
    }

    @Test
    public void aSecondSearchInTheTopicFindsRepliesToo() throws Exception {
        TopicBodyActivity topic = TopicBodyActivityTest.open(TopicBodyActivityTest.homeArgs(1, "u-1", null));
        Activity first = search(topic, TopicBodySearchActivity.class);
        assertEquals(2, rowsFor(first, "Chapter"));
        back(first);
        // A second search from the same topic activity, after the first returned, still finds
        // results.
        assertEquals(1, rowsFor(search(topic, TopicBodySearchActivity.class), "exercises"));
    }

    @Test
    public void richTopicSearchReturnsItsResult() throws Exception {
        TopicBodyActivity topic = TopicBodyActivityTest.open(TopicBodyActivityTest.homeArgs(2, null, null));
        Activity activity = search(topic, TopicBodySearchActivityNew.class);
        assertEquals(1, rowsFor(activity, "Thanks"));

        Bundle result = back(activity);
        assertFalse(result.getBoolean("isUpdate"));
        assertEquals(2, ((Topic) DataCache.getInstance().get("topic")).getId());
    }

    @Test
    public void theSearchResultReachesTheTopicResult() throws Exception {
        TopicBodyActivity topic = TopicBodyActivityTest.open(TopicBodyActivityTest.homeArgs(1, "u-1", null));
        topic.findViewById(R.id.btnSearch).performClick();
        Bundle searched = new Bundle();
        searched.putBoolean("isUpdate", true);
        searched.putBoolean("isDeleteTopicOnSearch", true);
        // The started search is answered directly with isUpdate and isDeleteTopicOnSearch set,
        // without running the search screen.
        shadowOf(topic).receiveResult(shadowOf(topic).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("args", searched));

        Bundle result = back(topic);
        // The topic's back result keeps isUpdate and reports isDeleteTopicOnSearch as isDeleted.
        assertTrue(result.getBoolean("isUpdate"));
        assertTrue(result.getBoolean("isDeleted"));
    }
}
