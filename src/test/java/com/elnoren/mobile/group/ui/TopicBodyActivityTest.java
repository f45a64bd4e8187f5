/*
 * Exercises TopicBodyActivity against StandInServer, with caches cleared and an account saved
 * before each test, so no topic carries over between tests. homeArgs builds the launch Bundle.
 * open starts the activity and polls until its fragment is added or it is finishing, because the
 * topic arrives asynchronously. The tests cover which fragment a topic gets, closing on a failed
 * load, opening at a reply, offline lookup keyed by account and group, the back result, and a
 * cached topic taking precedence over the args. homeArgs, open and text are package-level so
 * TopicBodySearchActivityTest can reuse them.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.base.json.JsonProvider;
import lib.study.mobile.cache.DataCache;
import lib.study.mobile.group.dao.TopicCacheDao;
import lib.study.mobile.group.topic.RtfTopicBodyFragment;
import lib.study.mobile.group.topic.TopicBodyFragment;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopicBodyActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clears the static instance along with the two DataCache keys below, so a topic stored by
        // an earlier test cannot be picked up.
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
     * The args Bundle as the home page builds it, with the group when given.
     */
    static Bundle homeArgs(long topicId, String uuid, String groupId) {
        Bundle args = new Bundle();
        args.putLong("topicId", topicId);
        args.putString("groupName", "Study group");
        args.putString("uuid", uuid);
        args.putInt("from", 5);
        // A null groupId leaves groupInfo out; otherwise the Group is built from JSON with only
        // its id set.
        if (groupId != null) {
            args.putParcelable("groupInfo", JsonProvider.getGson().fromJson("{\"id\":\"" + groupId + "\"}", Group.class));
        }
        return args;
    }

    static TopicBodyActivity open(Bundle args) throws InterruptedException {
        TopicBodyActivity activity = Robolectric.buildActivity(TopicBodyActivity.class,
                new Intent().putExtra(TopicBodyActivity.ARGS, args)).setup().get();
        // Polls up to 100 rounds of 50 ms, about five seconds, stopping once the fragment is added
        // or the activity is finishing; each round drains the main looper so posted results are
        // delivered.
        for (int i = 0; i < 100 && (activity.fragment == null || !activity.fragment.isAdded()) && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so loading must fall back to the
        // cache.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void homeArgsShowThePlainTopicWithItsReplies() throws Exception {
        TopicBodyActivity activity = open(homeArgs(1, "u-1", null));
        assertTrue(activity.fragment instanceof TopicBodyFragment);
        assertFalse(activity.fragment instanceof RtfTopicBodyFragment);
        assertEquals("Study group", text(activity, R.id.tvGroupName));
        assertEquals("Exam review", text(activity, R.id.tvTopicTitle));
        // The adapter holds one row more than the three replies, so one is subtracted.
        assertEquals(3, ((ListView) activity.findViewById(R.id.lvReplies)).getAdapter().getCount() - 1);
    }

    @Test
    public void richTextTopicShowsTheRtfFragment() throws Exception {
        // Topic 2 with no uuid comes back as rich text and gets the Rtf fragment.
        TopicBodyActivity activity = open(homeArgs(2, null, null));
        assertTrue(activity.fragment instanceof RtfTopicBodyFragment);
        assertEquals("Read chapter 3 before the lab.", text(activity, R.id.tvTopicContent).trim());
    }

    @Test
    public void failedLoadsCloseWithTheirMessage() throws Exception {
        // A uuid that does not match topic 1 fails the load; the activity shows the server's
        // message as a toast and finishes.
        TopicBodyActivity activity = open(homeArgs(1, "other-uuid", null));
        assertTrue(activity.isFinishing());
        assertEquals("no such topic", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void from3OpensAtTheReplyOrReportsItDeleted() throws Exception {
        Bundle args = homeArgs(1, "u-1", null);
        args.putInt("from", 3);
        args.putInt("replyId", 13);
        // a screen too short for the whole topic, so that opening at the reply scrolls
        RuntimeEnvironment.setQualifiers("h200dp");
        TopicBodyActivity activity = open(args);
        // With from 3 and replyId 13, the args gain the reply's place: record 2 of allCount 3,
        // with root_id set to the reply id.
        assertEquals(2, activity.args.getInt("record"));
        assertEquals(3, activity.args.getInt("allCount"));
        assertEquals(13L, activity.args.getLong("root_id"));
        ListView replies = (ListView) activity.findViewById(R.id.lvReplies);
        assertTrue(replies.getFirstVisiblePosition() > 0);
        // The list ends at row 1 + 2, the reply's record shifted by one row, and the top is
        // scrolled out of view.
        assertEquals(1 + 2, replies.getLastVisiblePosition());

        args = homeArgs(1, "u-1", null);
        args.putInt("from", 3);
        // An unknown reply 99 closes the screen without a fragment and returns RESULT_OK with
        // isDelete, echoing replyId and msgId.
        args.putInt("replyId", 99);
        args.putInt("msgId", 7);
        activity = open(args);
        assertTrue(activity.isFinishing());
        assertNull(activity.fragment);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(result.getBooleanExtra("isDelete", false));
        assertEquals(99, result.getIntExtra("replyId", 0));
        assertEquals(7, result.getIntExtra("msgId", 0));
        assertEquals("the reply was deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheTopicComesFromTheCacheOfItsAccountAndGroup() throws Exception {
        // The first open is online and stores topic 1 for the current account and group g1;
        // topicBody is then removed so the next open cannot take it from memory.
        open(homeArgs(1, "u-1", "g1")).finish();
        StandInServer.stop();
        setOffline();
        DataCache.getInstance().remove("topicBody");

        TopicBodyActivity activity = open(homeArgs(1, "u-1", "g1"));
        assertFalse(activity.isFinishing());
        assertEquals("Exam review", text(activity, R.id.tvTopicTitle));

        // The same topic under group g2 has no cached copy, so the screen finishes with the
        // no-network, no-cache toast.
        activity = open(homeArgs(1, "u-1", "g2"));
        assertTrue(activity.isFinishing());
        assertEquals("当前网络不可用，暂无缓存数据", ShadowToast.getTextOfLatestToast());

        Account other = new Account();
        other.setUid("u1002");
        other.setPuid("p2003");
        AccountManager.getInstance().saveAccount(other);
        // After a different account is saved, the g1 copy is not found either, so the cache lookup
        // depends on the account too.
        assertTrue(open(homeArgs(1, "u-1", "g1")).isFinishing());
    }

    @Test
    public void backReturnsTheTopicSummaryAndClearsTheCache() throws Exception {
        // Runs for both the plain topic 1 and the rich topic 2.
        for (long topicId : new long[]{1, 2}) {
            TopicBodyActivity activity = open(homeArgs(topicId, null, null));
            Topic stale = new Topic();
            stale.setId(9);
            // A stale topic with id 9 is put in the cache; the result must still carry the opened
            // id, and both cache keys must be emptied.
            DataCache.getInstance().put("topic", stale);
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertNull(DataCache.getInstance().get("topic"));
            assertNull(DataCache.getInstance().get("topicBody"));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Bundle result = shadowOf(activity).getResultIntent().getBundleExtra("args");
            assertEquals(topicId, ((Topic) result.getParcelable("topic")).getId());
            assertFalse(result.getBoolean("isDeleted"));
            assertFalse(result.getBoolean("isUpdate"));
            // isStrik and isFulash only have to be present in the result.
            assertTrue(result.containsKey("isStrik"));
            assertTrue(result.containsKey("isFulash"));
        }
    }

    @Test
    public void aTopicLeftInTheCacheOverridesTheArgs() throws Exception {
        Topic topic = new Topic();
        topic.setId(2);
        topic.setUuid("u-2");
        // A topic left under "topic" takes precedence over topicId 1 in the args, so topic 2's
        // title shows.
        DataCache.getInstance().put("topic", topic);
        TopicBodyActivity activity = open(homeArgs(1, "u-1", null));
        assertNotNull(activity.fragment);
        assertEquals("Lab notes", text(activity, R.id.tvTopicTitle));
    }
}
