/*
 * Robolectric tests for the course mission list: open() starts StandInServer, saves an account
 * with only a puid, launches CourseMissionListActivity and waits for its loading view to go, then
 * the tests check the two state tabs with their counts, the list behind each tab, and the title
 * bar height handed to both list fragments.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import app.main.module.chat.fragment.MissionListFragment;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseMissionListActivityTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each time so
     * posted results run; fails the test if the condition never holds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * The server is started here rather than in a Before method, so every test must go through
     * open() for tearDown's stop to match a start.
     */
    private static CourseMissionListActivity open() throws Exception {
        StandInServer.start();
        Account account = new Account();
        account.setPuid("p2002");
        AccountManager.getInstance().saveAccount(account);
        final CourseMissionListActivity activity = Robolectric.buildActivity(CourseMissionListActivity.class).setup().get();
        waitFor(() -> activity.loadingView.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void tabsShowTheMissionsOfEachStateWithTheirCounts() throws Exception {
        final CourseMissionListActivity activity = open();
        assertEquals("进行中: 3", activity.leftRadio.getText().toString());
        assertEquals("已结束: 2", activity.rightRadio.getText().toString());
        ListView underWay = (ListView) activity.fragments.get(0).getView().findViewById(R.id.lvMissions);
        // The list may fill after the counts appear, so its row count is polled too.
        waitFor(() -> underWay.getCount() == 3);

        // the ended tab reloads its list and reports the counts itself
        activity.rightRadio.setText("");
        activity.rightRadio.performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        MissionListFragment ended = (MissionListFragment) activity.fragments.get(1);
        waitFor(() -> activity.rightRadio.getText().length() > 0);
        assertEquals("已结束: 2", activity.rightRadio.getText().toString());
        assertEquals("开学问卷", ((ListView) ended.getView().findViewById(R.id.lvMissions)).getItemAtPosition(0));
    }

    @Test
    public void bothListsAreHandedTheTitleBarsHeight() throws Exception {
        final CourseMissionListActivity activity = open();
        // Asserted above zero so that equal heights below cannot pass with both values being 0.
        assertTrue(activity.titleBar.getHeight() > 0);
        assertEquals(activity.titleBar.getHeight(), activity.fragments.get(0).getArguments().getInt("titlebarHeight"));
        assertEquals(activity.titleBar.getHeight(), activity.fragments.get(1).getArguments().getInt("titlebarHeight"));
    }
}
