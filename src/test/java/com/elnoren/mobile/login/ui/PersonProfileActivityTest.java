/*
 * Checks that the profile screen reads the saved account and shows its name and school under fixed
 * prefixes, and that the left button closes the screen with RESULT_OK.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonProfileActivityTest {

    @Test
    public void showsTheSignedInUserAndBackReturnsOk() {
        Account account = new Account();
        account.setUid("u1001");
        account.setName("Alice Li");
        account.setSchoolname("North School");
        // The account is saved before the activity is built because the screen's text is checked
        // straight after setup. The prefixes in the expected text are added by the screen and are
        // not part of the account fields.
        AccountManager.getInstance().saveAccount(account);

        PersonProfileActivity activity = Robolectric.buildActivity(PersonProfileActivity.class).setup().get();
        assertEquals("姓名：Alice Li", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals("单位：North School", ((TextView) activity.findViewById(R.id.tvUnit)).getText().toString());

        // Tapping the left button must both finish the activity and set RESULT_OK, so a caller
        // waiting for a result sees success.
        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
