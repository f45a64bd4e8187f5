/*
 * Tests the remark and label screen for a contact, using StandInServer for the save request and
 * GroupManager2 for local groups. Each test signs in as u1001 and calls start, which files Bob
 * under group 2 and opens the screen with his profile. It then waits until both groups are loaded.
 * Chip clicks and typed labels change the selection, and the save button becomes clickable only
 * when something differs from the start. Saving posts the remark, the new label names, and the
 * added and removed group ids. On success it stores the labels locally and returns the remark; on
 * failure it stays open for a retry.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.PersonGroup;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lib.mobile.contacts.group.GroupManager2;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserRemarkActivityTest {
    /**
     * Replaced when the failure test restarts the server, so the later records come from the new
     * instance.
     */
    private StandInServer server;
    private UserRemarkActivity activity;

    @Before
    public void setUp() throws Exception {
        // Starts the server before the account is saved so every test's requests have somewhere to
        // go. The matching stop is in tearDown.
        server = StandInServer.start();
        Account account = new Account();
        account.setUid("u1001");
        account.setPuid("p2002");
        AccountManager.getInstance().saveAccount(account);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Bob, already in the local group 同事 (2), as the user info screen hands him on. */
    private void start(boolean isMyAttent) throws Exception {
        // Group 2 with Bob as a member is what makes that label chosen when the screen opens. The
        // second group in totalGroups has to come from elsewhere, because only this one is saved
        // here.
        PersonGroup colleagues = new PersonGroup();
        colleagues.setId(2);
        colleagues.setName("同事");
        GroupManager2 groups = GroupManager2.getInstance(null);
        groups.saveGroup(colleagues);
        ContactPersonInfo bob = new ContactPersonInfo();
        bob.setGid(2);
        bob.setUid("u1002");
        groups.addMembers(Collections.singletonList(bob));

        Bundle args = new Bundle();
        args.putSerializable("userInfo", new Gson().fromJson(
                "{\"uid\":\"u1002\",\"puid\":\"p2003\",\"name\":\"Bob\"}", UserProfile.class));
        args.putString("friendMark", "");
        args.putBoolean("isMyAttent", isMyAttent);
        activity = Robolectric.buildActivity(UserRemarkActivity.class, new Intent().putExtra("args", args)).setup().get();
        // Group loading is not finished when setup returns. Waiting for two groups ensures both
        // label rows are filled before any chip is read or clicked.
        await(() -> activity.totalGroups != null && activity.totalGroups.size() == 2);
    }

    private void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Runs at most 100 rounds. Each round sleeps 50 ms so background threads can move on, then
        // advances the main looper 50 ms to run what they posted, for roughly 5 seconds in total.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checks the condition once more after the loop, so a timeout fails here with a plain
        // assertion.
        assertTrue(done.call());
    }

    private List<String> chips(LabelView view) {
        List<String> names = new ArrayList<>();
        for (int r = 0; r < view.getChildCount(); r++) {
            View row = view.getChildAt(r);
            // Rows that are not LinearLayouts are skipped. Inside a row, the typing field is left
            // out, so only label chips are listed, in display order.
            for (int i = 0; row instanceof LinearLayout && i < ((LinearLayout) row).getChildCount(); i++) {
                View chip = ((LinearLayout) row).getChildAt(i);
                if (!(chip instanceof EditText)) {
                    names.add(((TextView) chip).getText().toString());
                }
            }
        }
        return names;
    }

    private View chip(LabelView view, String name) {
        for (int r = 0; r < view.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) view.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                // EditText extends TextView, so the cast also works on the typing field. A field
                // whose text matches the name would be returned like a chip.
                if (name.equals(((TextView) row.getChildAt(i)).getText().toString())) {
                    return row.getChildAt(i);
                }
            }
        }
        // The error carries the missing chip's name so a failed lookup shows which label was
        // absent.
        throw new AssertionError(name);
    }

    /** Saves and waits for the toast that every outcome shows. */
    private void save() throws Exception {
        // Clears the last toast first. Otherwise the wait below would end at once on an earlier
        // toast.
        ShadowToast.reset();
        activity.rightButton.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The waiting overlay is checked after the toast because it must be hidden by the time the
        // outcome is shown.
        assertEquals(View.GONE, activity.waitView.getVisibility());
    }

    @Test
    public void saveSendsRemarkAndLabelChangesKeepsThemAndReturnsTheRemark() throws Exception {
        start(true);
        // Only group 2, the one Bob was filed under, starts as selected.
        assertEquals("[同事]", chips(activity.selectedLabels).toString());
        // The full list is shown as 同学 then 同事, and the test relies on 同学 being group 1 in the ids
        // checked below.
        assertEquals("[同学, 同事]", chips(activity.totalLabels).toString());

        // Clicking a chip in the full list adds it to the selection. Clicking a chip in the
        // selection removes it. After these two clicks 同学 is selected and 同事 is not.
        chip(activity.totalLabels, "同学").performClick();
        chip(activity.selectedLabels, "同事").performClick();
        activity.selectedLabels.inputView.setText("篮球");
        // The Done action turns the typed text into a new label chip at the end of the selection.
        activity.selectedLabels.inputView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        activity.remarkEdit.setText("Bobby");
        assertEquals("[同学, 篮球]", chips(activity.selectedLabels).toString());
        save();
        await(() -> activity.isFinishing());

        // The first recorded remark request is the only save made in this test.
        Map<String, String> sent = server.records("remark").get(0);
        assertEquals("u1001", sent.get("tid"));
        assertEquals("u1002", sent.get("tofollowTid"));
        assertEquals("Bobby", sent.get("alias"));
        // Labels that are not existing groups travel by name. Existing groups travel by id, split
        // into added (cgids) and deleted (dgids). So 篮球 is sent as a name, 同学 as added id 1 and 同事
        // as removed id 2.
        assertEquals("[\"篮球\"]", sent.get("gnames"));
        assertEquals("[\"1\"]", sent.get("cgids"));
        assertEquals("[\"2\"]", sent.get("dgids"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Bobby", shadowOf(activity).getResultIntent().getBundleExtra("args").getString("remark"));
        List<String> kept = new ArrayList<>();
        for (PersonGroup group : GroupManager2.getInstance(null).getGroupsByUid("u1002")) {
            kept.add(group.getName());
        }
        // After a successful save, the local groups for Bob match the new selection, including a
        // group created for the new label 篮球.
        assertEquals("[同学, 篮球]", kept.toString());
    }

    @Test
    public void saveNeedsAChangeAndTheRemarkStopsAtFiftyCharacters() throws Exception {
        start(true);
        // Nothing has changed yet, so saving is disabled.
        assertFalse(activity.rightButton.isClickable());

        // Done with an empty field adds no chip and does not enable saving.
        activity.selectedLabels.inputView.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("[同事]", chips(activity.selectedLabels).toString());
        assertFalse(activity.rightButton.isClickable());

        // Text waiting in the label field counts as a change by itself. Clearing it turns saving
        // off again.
        activity.selectedLabels.inputView.setText("x");
        assertTrue(activity.rightButton.isClickable());
        activity.selectedLabels.inputView.setText("");
        assertFalse(activity.rightButton.isClickable());

        // Builds a 60-character string. The field keeps only MAX_REMARK_LENGTH characters, which
        // the test name gives as fifty.
        activity.remarkEdit.setText(new String(new char[60]).replace('\0', 'r'));
        assertEquals(UserRemarkActivity.MAX_REMARK_LENGTH, activity.remarkEdit.getText().length());
        assertTrue(activity.rightButton.isClickable());
        // The clear icon shows while the remark has text. Clearing the remark leaves no change, so
        // saving is disabled again.
        assertEquals(View.VISIBLE, activity.deleteIcon.getVisibility());
        activity.deleteIcon.performClick();
        assertEquals("", activity.remarkEdit.getText().toString());
        assertFalse(activity.rightButton.isClickable());
    }

    @Test
    public void failedSaveStaysAndARetrySendsThePendingLabelOnce() throws Exception {
        start(false);
        // With isMyAttent false the screen opens under the group-making title and hides the remark
        // row, so no alias can be entered.
        assertEquals(activity.getString(R.string.make_group_title), activity.titleView.getText().toString());
        assertEquals(View.GONE, activity.setRemarkLayout.getVisibility());

        activity.selectedLabels.inputView.setText("篮球");
        StandInServer.stop();
        // Points the app's server setting at the URL of the server that was just stopped, so the
        // save request fails.
        System.setProperty(app.net.ServerSetting.PROPERTY, server.baseUrl());
        save();
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A new server instance starts with no records, so index 0 below is the retry. The retry
        // sends the pending label once, not twice.
        server = StandInServer.start();
        save();
        await(() -> activity.isFinishing());
        assertEquals("[\"篮球\"]", server.records("remark").get(0).get("gnames"));
        // With the remark row hidden, the request carries no alias at all.
        assertEquals(null, server.records("remark").get(0).get("alias"));
    }
}
