/*
 * Inflates the one-to-one options layout. Its clear-history entry deletes the chat with the person
 * given through setPersonData, then confirms with a toast.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.mobile.R;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.hyphenate.chat.EMClient;

import app.base.util.ToastUtils;

/**
 * The options of a one-to-one chat: clearing its messages.
 */
public class ConversationPersonFooter extends LinearLayout {
    private ContactPersonInfo person;

    public ConversationPersonFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_conversation_person_footer, this);
        findViewById(R.id.tvClearHistory).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPersonData must have been called before a click, since the uid is read from
                // person here. Passing true asks the Hyphenate chat manager to delete the stored
                // messages along with the conversation.
                EMClient.getInstance().chatManager().deleteConversation(person.getUid(), true);
                ToastUtils.showToast(getContext(), getContext().getString(R.string.chat_history_cleared));
            }
        });
    }

    /**
     * Only stores the person; the click handler reads it later.
     */
    public void setPersonData(ContactPersonInfo person) {
        this.person = person;
    }
}
