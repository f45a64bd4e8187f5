/*
 * Robolectric tests for the group detail screen of a newly created group. setUp saves a logged-in
 * account with uid "u1", creates an unnamed group with no members, caches it in EaseGroupManager,
 * and opens the activity with that group's id. One test checks the unnamed display and a rename
 * that arrives through an activity result. The other checks that adding members brings in a footer
 * whose exit button leaves the group.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import d.g.t.t.o.EaseGroupManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationNewGroupDetailActivityTest {
    /**
     * The id of the group created in setUp, shared with the assertions that look the group up
     * again.
     */
    private String groupId;
    private ConversationNewGroupDetailActivity activity;
    private ShadowActivity shadow;

    @Before
    public void setUp() {
        Account account = new Account();
        account.setUid("u1");
        AccountManager.getInstance().saveAccount(account);
        // The group is created with an empty name, which is what makes the screen show "未命名".
        EMGroup group = EMClient.getInstance().groupManager().createGroup("", "", new String[0]);
        // Caches the group locally so the activity can look it up from the "imGroupId" extra.
        EaseGroupManager.saveGroup(group);
        groupId = group.getGroupId();
        activity = Robolectric.buildActivity(ConversationNewGroupDetailActivity.class,
                new Intent().putExtra("imGroupId", groupId)).setup().get();
        shadow = shadowOf(activity);
    }

    @Test
    public void unnamedGroupIsShownAndTheRenameComesBack() throws Exception {
        assertEquals("新建群聊", activity.titleView.getText().toString());
        assertEquals("未命名", activity.infoHeader.groupNameView.getText().toString());
        assertEquals(View.GONE, activity.leftButton.getVisibility());

        activity.findViewById(R.id.llGroupName).performClick();
        Intent rename = shadow.getNextStartedActivityForResult().intent;
        assertEquals(groupId, rename.getStringExtra("imGroupId"));
        // The name is changed on the server and the refreshed group is cached before the result is
        // delivered, because the screen reads the name from the cache when the result arrives.
        EMClient.getInstance().groupManager().changeGroupName(groupId, "周末爬山");
        EaseGroupManager.saveGroup(EaseGroupManager.fetchGroupFromServer(groupId));
        // Result code 1 with the group id, as the rename screen would return it.
        shadow.receiveResult(rename, 1, new Intent().putExtra("imGroupId", groupId));
        assertEquals("周末爬山", activity.infoHeader.groupNameView.getText().toString());
        // After a rename, the screen passes its own result code 1 on to its caller.
        assertEquals(1, shadow.getResultCode());

        activity.rightButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addedMembersBringTheFooterThatLeavesTheGroup() throws Exception {
        // Before any members are added there is no footer and the member area is hidden.
        assertEquals(0, activity.listView.getFooterViewsCount());
        assertEquals(View.GONE, activity.infoHeader.memberLayout.getVisibility());
        activity.findViewById(R.id.tvAddMember).performClick();
        // RESULT_OK with no data is enough to trigger the refresh that adds the footer.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(1, activity.listView.getFooterViewsCount());
        assertEquals(View.VISIBLE, activity.infoHeader.memberLayout.getVisibility());

        activity.infoFooter.exitButton.performClick();
        assertTrue(activity.isFinishing());
        // Leaving must remove "u1" from the member list held on the server, not only close the
        // screen.
        assertFalse(EMClient.getInstance().groupManager().getGroupFromServer(groupId).getMembers().contains("u1"));
    }
}
