/*
 * Robolectric tests for the group name editor: setUp starts StandInServer, signs in as u1, creates
 * a group with one other member and saves its local copy, then each test opens
 * GroupNameEditActivity with a group id and name and saves through save(). Renames must reach both
 * the server, whose recorded groupUpdate calls are checked, and the local group copy; opening
 * without a group id starts a new group chat instead.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import d.g.t.t.o.EaseGroupManager;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupNameEditActivityTest {
    private StandInServer server;
    private String groupId;

    @Before
    public void setUp() throws Exception {
        // The instance is kept because the tests read its recorded groupUpdate requests.
        server = StandInServer.start();
        Account account = new Account();
        account.setUid("u1");
        AccountManager.getInstance().saveAccount(account);
        EMGroup group = EMClient.getInstance().groupManager().createGroup("读书会", "每周一本", new String[]{"u2"});
        EaseGroupManager.saveGroup(group);
        groupId = group.getGroupId();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static GroupNameEditActivity open(String groupId, String groupName) {
        Intent intent = new Intent().putExtra("imGroupId", groupId).putExtra("imGroupName", groupName);
        return Robolectric.buildActivity(GroupNameEditActivity.class, intent).setup().get();
    }

    /**
     * Runs three seconds of queued main looper work before typing, then waits up to five seconds
     * while the loading view shows and the screen has not finished. It asserts nothing, so a
     * refused save simply returns and the caller checks the toast.
     */
    private static void save(GroupNameEditActivity activity, String name) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.nameEdit.setText(name);
        activity.saveButton.performClick();
        for (int i = 0; i < 100 && activity.loadingView.getVisibility() == View.VISIBLE && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void renameIsSavedOnServerAndInTheGroupCopy() throws Exception {
        GroupNameEditActivity activity = open(groupId, "读书会");
        // Surrounding spaces are trimmed before saving; a finished screen returns result code 1
        // with the group id, and the server update keeps the group's description.
        save(activity, " 读书会二组 ");
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(groupId, shadowOf(activity).getResultIntent().getStringExtra("imGroupId"));
        assertEquals("读书会二组", EaseGroupManager.getGroup(groupId).getGroupName());
        assertEquals("每周一本", server.records("groupUpdate").get(0).get("description"));
    }

    @Test
    public void newChatIsCreatedWithoutRename() throws Exception {
        // With no group id the screen shows the start-a-group-chat title and the face-to-face
        // entry, and an empty name still finishes without any server update.
        GroupNameEditActivity activity = open(null, null);
        assertEquals("发起群聊", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvFaceToFace).getVisibility());
        save(activity, "");
        assertTrue(activity.isFinishing());
        assertTrue(server.records("groupUpdate").isEmpty());
    }

    @Test
    public void renameChecks() throws Exception {
        // a missing or generated name shows as empty, and empty is refused
        GroupNameEditActivity activity = open(groupId, null);
        // A name built as the account uid, an underscore and the group id shows as an empty field,
        // the same as a missing name.
        assertEquals("", open(groupId, "u1_" + groupId).nameEdit.getText().toString());
        save(activity, "  ");
        assertEquals("群聊名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Eighteen characters are typed but the field keeps 16 and a toast states the limit.
        activity.nameEdit.setText("一二三四五六七八九十一二三四五六七八");
        assertEquals(16, activity.nameEdit.length());
        assertEquals("群聊名称最多16个字", ShadowToast.getTextOfLatestToast());

        // Saving an unchanged name finishes the screen; the final assert shows no update was sent
        // for it.
        GroupNameEditActivity same = open(groupId, "读书会");
        save(same, "读书会");
        assertTrue(same.isFinishing());

        // An id the group manager does not know is refused with a toast and the screen stays open.
        GroupNameEditActivity unknown = open("nogroup", "旧名");
        save(unknown, "新名");
        assertEquals("群组不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(unknown.isFinishing());
        assertTrue(server.records("groupUpdate").isEmpty());
    }
}
