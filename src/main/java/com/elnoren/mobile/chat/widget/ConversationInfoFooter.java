/*
 * Inflates the footer layout into itself and exposes its leave button, so the owning screen can
 * attach the click handling.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;

/**
 * The foot of a group chat's details: the button that leaves the group.
 */
public class ConversationInfoFooter extends LinearLayout {
    /**
     * Has no listener of its own; the owner must set one.
     */
    public View exitButton;

    public ConversationInfoFooter(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_conversation_info_footer, this);
        exitButton = findViewById(R.id.btnExitGroup);
    }
}
