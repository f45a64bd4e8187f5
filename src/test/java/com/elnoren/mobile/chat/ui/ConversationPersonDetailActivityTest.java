/*
 * Robolectric test for the single-contact chat detail screen. It opens the screen with a contact
 * passed as the "personInfo" extra, checks the title and name, and follows the two actions: the
 * avatar opens the contact's profile, and add-member opens the contact picker for a result.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.study.contacts.ContactPersonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import app.main.contacts.select.ui.ContactSelectActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationPersonDetailActivityTest {

    @Test
    public void showsTheContactAndOpensProfileAndPicker() {
        // The uid and name are the only fields set, and the screen and intents below use just
        // these.
        ContactPersonInfo person = new ContactPersonInfo();
        person.setUid("u2");
        person.setName("李雷");
        ConversationPersonDetailActivity activity = Robolectric.buildActivity(ConversationPersonDetailActivity.class,
                new Intent().putExtra("personInfo", person)).setup().get();
        assertEquals("聊天信息", activity.titleView.getText().toString());
        assertEquals("李雷", activity.nameView.getText().toString());
        ShadowActivity shadow = shadowOf(activity);

        activity.avatarView.performClick();
        Intent profile = shadow.getNextStartedActivity();
        assertEquals(LoginInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen receives the contact's uid.
        assertEquals("u2", profile.getStringExtra("uid"));

        activity.addMemberView.performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ContactSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is opened with the current contact already selected, so a group made from it
        // includes that person.
        ArrayList<ContactPersonInfo> selected = pick.getParcelableArrayListExtra("selectedItems");
        assertEquals("李雷", selected.get(0).getName());
        // A successful pick makes the screen set result code 1 for its own caller.
        shadow.receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(1, shadow.getResultCode());
    }
}
