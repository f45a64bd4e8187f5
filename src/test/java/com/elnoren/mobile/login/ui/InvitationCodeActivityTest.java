/*
 * Checks that InvitationCodeActivity shows the code StandInServer made for the signed-in user, and
 * that it closes on the left button. The test saves an account with uid u1001 and launches the
 * activity. It then polls until the code text fills and compares that text with the first
 * invitationCode record the server kept, whose viewer must be the same uid.
 */
package com.elnoren.mobile.login.ui;

import android.os.Looper;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InvitationCodeActivityTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void showsTheSignedInUsersCodeFromTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        Account account = new Account();
        account.setUid("u1001");
        AccountManager.getInstance().saveAccount(account);

        InvitationCodeActivity activity = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        TextView code = (TextView) activity.findViewById(R.id.tvCode);
        // Polls up to 100 rounds of 50 ms, draining the main looper each time, because the code
        // arrives asynchronously.
        for (int i = 0; i < 100 && code.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The first invitationCode record holds the viewer that asked and the code that was handed
        // out.
        Map<String, String> made = server.records("invitationCode").get(0);
        assertEquals("u1001", made.get("viewer"));
        assertEquals(made.get("code"), code.getText().toString());

        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
    }
}
