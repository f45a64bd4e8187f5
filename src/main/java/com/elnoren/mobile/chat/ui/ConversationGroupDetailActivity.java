/*
 * Shows a group chat's details, built entirely from the app's saved copy of the group with no
 * network fetch. The group's name and a listener go into a header and its members into the list,
 * and onDetailsLoaded adds the footer whose button leaves the group. Renaming and adding members
 * open other screens under the request codes; leaving calls the SDK on the calling thread and
 * closes the screen only if that succeeds.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.ConversationInfoFooter;
import com.elnoren.mobile.chat.widget.ConversationNewInfoHeader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;

import app.base.util.ToastUtils;
import app.main.base.ui.ActivityLauncher;
import app.main.contacts.select.ui.ContactSelectActivity;
import d.g.t.t.o.EaseGroupManager;
import shared.core.ui.base.BaseActivity;

/**
 * A group chat's details: the group ("imGroupId", from the app's group copy) in a header, its
 * members, and a footer that leaves the group. The header opens the renaming (request 21) and the
 * contact picker that adds members (request 22).
 */
public class ConversationGroupDetailActivity extends BaseActivity
        implements ConversationNewInfoHeader.GroupInfoHeaderListener {
    public static final int REQUEST_RENAME = 21;
    public static final int REQUEST_ADD_MEMBERS = 22;

    public EMGroup group;
    public String groupId;
    public boolean isOwner;
    public ListView listView;
    public ConversationNewInfoHeader infoHeader;
    public ConversationInfoFooter infoFooter;
    public ArrayAdapter<String> adapter;
    public TextView titleView;
    public View leftButton;
    public TextView rightButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_group_detail);
        titleView = (TextView) findViewById(R.id.tvTitle);
        leftButton = findViewById(R.id.btnLeft);
        rightButton = (TextView) findViewById(R.id.btnRight);
        listView = (ListView) findViewById(R.id.lvMembers);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupId = getIntent().getStringExtra("imGroupId");
        // This gives null when the group was never saved; the screen then shows an empty list with
        // no header.
        group = EaseGroupManager.getGroup(groupId);
        // The adapter wraps the group's member list object itself, or an empty list when there is
        // no group.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                group == null ? new ArrayList<String>() : group.getMembers());
        // The header is added before setAdapter, as older Android versions require for ListView
        // header views.
        refreshGroupInfo();
        listView.setAdapter(adapter);
        onDetailsLoaded();
    }

    public void refreshGroupInfo() {
        if (group != null) {
            // The header is created once and reused; later calls only reload its data and the
            // title. It exists only when group is non-null, so the header's name callback always
            // has a group to read.
            if (infoHeader == null) {
                infoHeader = new ConversationNewInfoHeader(this);
                listView.addHeaderView(infoHeader);
            }
            infoHeader.setGroupInfoHeaderListener(this);
            infoHeader.setGroupData(group);
            titleView.setText(group.getGroupName());
        }
    }

    public void setFooterEnabled(boolean enable) {
        // Before onDetailsLoaded has built the footer, this does nothing.
        if (infoFooter != null) {
            infoFooter.setEnabled(enable);
        }
    }

    /**
     * Leaves the group, drops its conversation and closes.
     */
    public void handleExitGroup() {
        try {
            // If leaving fails, the exception skips the deletion, so the conversation stays and
            // the screen stays open with a toast.
            EMClient.getInstance().groupManager().leaveGroup(groupId);
            // The second argument also deletes the conversation's stored messages.
            EMClient.getInstance().chatManager().deleteConversation(groupId, true);
            finish();
        } catch (HyphenateException e) {
            ToastUtils.showToast(this, e.getMessage());
        }
    }

    /**
     * The details are shown: the footer that leaves the group goes below them.
     */
    public void onDetailsLoaded() {
        // A new footer is made on every call, so calling this again would add a second footer.
        infoFooter = new ConversationInfoFooter(this);
        listView.addFooterView(infoFooter);
        infoFooter.exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExitGroup();
            }
        });
    }

    @Override
    public void onGroupNameClick() {
        Intent intent = new Intent(this, GroupNameEditActivity.class);
        intent.putExtra("imGroupId", groupId);
        // The current name goes along so that the edit screen can start from it.
        intent.putExtra("imGroupName", group.getGroupName());
        startActivityForResult(intent, REQUEST_RENAME);
    }

    @Override
    public void onAddMemberClick() {
        Bundle args = new Bundle();
        // The "from" value tells the contact picker which mode to run in.
        args.putString("from", "addGroupMember");
        ActivityLauncher.startForResult(this, ContactSelectActivity.class, args, REQUEST_ADD_MEMBERS);
    }
}
