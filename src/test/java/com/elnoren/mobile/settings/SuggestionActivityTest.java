/*
 * Drives SuggestionActivity against the server started by StandInServer, with a saved account that
 * supplies the feedback email. submit types text, clicks the button, then idles the main looper
 * until the sending overlay is gone. The tests check what the server stores, which toast appears
 * and whether the screen closes. Input that fails local checks must leave no server record and
 * keep the screen open.
 */
package com.elnoren.mobile.settings;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
    private StandInServer server;
    private SuggestionActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Account account = new Account();
        account.setUid("u1");
        account.setEmail("alice@school.example");
        // The saved account's email is sent with the feedback, and its format is checked before
        // any request is made.
        AccountManager.getInstance().saveAccount(account);
        activity = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private void submit(String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etSuggestionContent)).setText(text);
        activity.findViewById(R.id.btnSubmit).performClick();
        // The loop waits at most 100 × 50 ms = 5 s while rlSending is visible, idling the main
        // looper so callbacks posted after the request can run. Input refused locally never shows
        // the overlay, so the loop ends at once.
        for (int i = 0; i < 100 && activity.findViewById(R.id.rlSending).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void submitSendsTextToServerAndCloses() throws Exception {
        // Counting records first means index before points at the one this submit adds, whatever
        // earlier tests stored.
        int before = server.records("feedback").size();
        submit("页面打不开 & more");

        Map<String, String> kept = server.records("feedback").get(before);
        // Non-ASCII text and the ampersand reach the server unchanged.
        assertEquals("页面打不开 & more", kept.get("content"));
        assertEquals("alice@school.example", kept.get("email"));
        assertEquals("提交成功，谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyContentAndMalformedEmailAreRefusedWithoutRequest() throws Exception {
        int before = server.records("feedback").size();
        submit("");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        Account account = AccountManager.getInstance().getAccount();
        // An address with nothing after "@" is refused before any request.
        account.setEmail("alice@");
        AccountManager.getInstance().saveAccount(account);
        submit("hello");
        assertEquals("您输入的不是有效的邮箱地址", ShadowToast.getTextOfLatestToast());

        // Neither refused submit added a record, and the overlay is hidden again.
        assertEquals(before, server.records("feedback").size());
        assertEquals(View.GONE, activity.findViewById(R.id.rlSending).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverFailureShowsFailureToast() throws Exception {
        // The server is stopped and the setting is pointed at its old base URL, so the request
        // reaches nothing and fails.
        StandInServer.stop();
        System.setProperty(app.net.ServerSetting.PROPERTY, server.baseUrl());
        submit("hello");

        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rlSending).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void overlongContentDisablesSubmit() {
        EditText content = (EditText) activity.findViewById(R.id.etSuggestionContent);
        // 201 characters disable the button; setting a single character enables it again.
        content.setText(new String(new char[201]).replace('\0', 'x'));
        assertFalse(activity.findViewById(R.id.btnSubmit).isEnabled());
        content.setText("x");
        assertTrue(activity.findViewById(R.id.btnSubmit).isEnabled());
    }
}
