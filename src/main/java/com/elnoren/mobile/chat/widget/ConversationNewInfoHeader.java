/*
 * Inflates the header layout and forwards clicks on the name row and the add-member entry to one
 * GroupInfoHeaderListener. setGroupData fills the name and the member heading from an EMGroup. The
 * owner sets the listener and calls setGroupData whenever the group changes.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.hyphenate.chat.EMGroup;

import d.g.t.t.o.EaseGroupManager;

/**
 * The head of a group chat's details: the group's name, which opens the renaming, the entry that
 * adds members, and the members' heading, shown once the group has members besides its owner.
 */
public class ConversationNewInfoHeader extends LinearLayout {
    public TextView groupNameView;
    public View memberLayout;
    private GroupInfoHeaderListener listener;

    public ConversationNewInfoHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_conversation_new_info_header, this);
        groupNameView = (TextView) findViewById(R.id.tvGroupName);
        memberLayout = findViewById(R.id.llMembers);
        findViewById(R.id.llGroupName).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setGroupInfoHeaderListener, or after it is given null, do nothing.
                if (listener != null) {
                    listener.onGroupNameClick();
                }
            }
        });
        findViewById(R.id.tvAddMember).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddMemberClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setGroupInfoHeaderListener(GroupInfoHeaderListener listener) {
        this.listener = listener;
    }

    public void setGroupData(EMGroup group) {
        // group must not be null. When EaseGroupManager.isUnnamed returns true, the placeholder
        // string is shown instead of getGroupName.
        groupNameView.setText(EaseGroupManager.isUnnamed(group) ? getContext().getString(R.string.group_unnamed)
                : group.getGroupName());
        // A member list with one entry hides the heading; two or more entries show it.
        memberLayout.setVisibility(group.getMembers().size() > 1 ? VISIBLE : GONE);
    }

    public interface GroupInfoHeaderListener {
        void onGroupNameClick();

        void onAddMemberClick();
    }
}
