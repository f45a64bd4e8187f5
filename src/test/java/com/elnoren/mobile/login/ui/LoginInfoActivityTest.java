/*
 * Tests LoginInfoActivity started through its startForResult helper from a plain caller activity,
 * with StandInServer running and an account saved. open replays the intent the caller recorded. It
 * then advances the main looper in 50 ms steps until the message or the info panel becomes
 * visible, which shows loading has finished. One test follows the remark flow: UserRemarkActivity
 * is opened, a remark is received and it is returned as the result. The other checks the error
 * message for an unknown uid and that recreation keeps a single fragment.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginInfoActivityTest {

    @Before
    public void setUp() throws Exception {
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

    private ActivityController<LoginInfoActivity> open(String uid) throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent is taken from the caller's started-for-result queue with request code 7;
        // nothing is actually started.
        LoginInfoActivity.startForResult(caller, uid, 7);
        ActivityController<LoginInfoActivity> controller = Robolectric.buildActivity(LoginInfoActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup();
        View message = controller.get().findViewById(R.id.tvMessage);
        View info = controller.get().findViewById(R.id.llInfo);
        for (int i = 0; i < 100 && message.getVisibility() != View.VISIBLE && info.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            // idleFor also advances the looper clock, so work posted with delays of up to 50 ms
            // runs in each round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return controller;
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserOfTheUidAndHandsBackTheRemarkSetForThem() throws Exception {
        LoginInfoActivity activity = open("u1002").get();
        assertEquals("Bob", text(activity, R.id.tvName));
        assertEquals("邮箱：bob@school.example", text(activity, R.id.tvEmail));
        // The remark line stays hidden until a remark exists.
        assertEquals(View.GONE, activity.findViewById(R.id.tvRemark).getVisibility());

        activity.findViewById(R.id.btnRemark).performClick();
        Intent remark = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UserRemarkActivity.class.getName(), remark.getComponent().getClassName());
        Bundle args = remark.getBundleExtra("args");
        assertEquals("u1002", ((UserProfile) args.getSerializable("userInfo")).getUid());
        // The remark screen receives the shown user's profile, with isMyAttent set to true.
        assertTrue(args.getBoolean("isMyAttent"));

        Bundle saved = new Bundle();
        saved.putString("remark", "Bobby");
        Intent data = new Intent().putExtra("args", saved);
        // A RESULT_OK carrying a remark updates the remark line at once.
        shadowOf(activity).receiveResult(remark, Activity.RESULT_OK, data);
        assertEquals("备注：Bobby", text(activity, R.id.tvRemark));

        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The left button returns the latest remark to the caller inside the args bundle.
        assertEquals("Bobby", shadowOf(activity).getResultIntent().getBundleExtra("args").getString("remark"));
    }

    @Test
    public void unknownUserShowsTheServersMessageAndRecreationKeepsOneScreen() throws Exception {
        ActivityController<LoginInfoActivity> controller = open("nobody");
        assertEquals("no such user", text(controller.get(), R.id.tvMessage));
        assertEquals(View.GONE, controller.get().findViewById(R.id.llInfo).getVisibility());

        // recreate destroys and rebuilds the activity; exactly one fragment afterwards means the
        // restored fragment was not added a second time.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertTrue(controller.get().fragment.isAdded());
    }
}
