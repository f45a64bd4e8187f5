/*
 * Turns the inherited group-detail screen into a confirmation step for a group that has just been
 * created. After the base screen is built, the top bar has no left button, and a plain OK button
 * finishes the screen. refreshGroupInfo recomputes ownership, installs the new-group header once
 * and fills it from the inherited group. onActivityResult handles the add-members and rename
 * returns. It adds an exit footer the first time members come back, and it reloads the group after
 * a rename. The group, header, footer, list, adapter and groupId fields are inherited, so they are
 * shared with the base class.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.ConversationInfoFooter;
import com.elnoren.mobile.chat.widget.ConversationNewInfoHeader;
import com.elnoren.study.account.AccountManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import d.g.t.t.o.EaseGroupManager;

/**
 * 群详情管理界面
 */
@NBSInstrumented
public class ConversationNewGroupDetailActivity extends ConversationGroupDetailActivity {
    public NBSTraceUnit nbsTraceUnit;

    @Override
    public void refreshGroupInfo() {
        // With no group loaded, nothing happens here: no header is installed and the title is left
        // as it was.
        if (group != null) {
            // Ownership is worked out again on every refresh by comparing the group owner with the
            // signed-in account's uid, so the flag follows the latest group data.
            isOwner = group.getOwner().equals(AccountManager.getInstance().getAccount().getUid());
            // The header is created and added to the list only once, so repeated refreshes reuse
            // it instead of stacking extra headers.
            if (infoHeader == null) {
                infoHeader = new ConversationNewInfoHeader(this);
                listView.addHeaderView(infoHeader);
            }
            // The listener and the group data are bound again on each call, so the header always
            // shows the current group object.
            infoHeader.setGroupInfoHeaderListener(this);
            infoHeader.setGroupData(group);
            // Any exception from the unnamed check or the name lookup is caught and printed, so a
            // failure leaves the title unchanged instead of ending the screen.
            try {
                titleView.setText(EaseGroupManager.isUnnamed(group) ? "新建群聊" : group.getGroupName());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void setFooterEnabled(boolean enable) {
        super.setFooterEnabled(enable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-members and rename results are acted on, and super.onActivityResult is not
        // called, so any other request code does nothing here.
        if (requestCode == REQUEST_ADD_MEMBERS) {
            if (resultCode == RESULT_OK) {
                // The footer is built the first time members are added successfully, and its exit
                // button runs the inherited handleExitGroup.
                if (infoFooter == null) {
                    infoFooter = new ConversationInfoFooter(this);
                    listView.addFooterView(infoFooter);
                    infoFooter.exitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            handleExitGroup();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                // The footer is disabled right after it is added or found.
                setFooterEnabled(false);
                // The member area in the header is shown only when the adapter has at least one
                // item. This depends on refreshGroupInfo having already installed infoHeader.
                if(adapter!=null && adapter.getCount()>0)
                    infoHeader.memberLayout.setVisibility(View.VISIBLE);
            }
        } else if (requestCode == REQUEST_RENAME) {
            // For a rename, only the presence of data is checked, not the result code. When no
            // header exists, nothing is done.
            if (data != null) {
                if (infoHeader == null) {
                } else {
                    // The group is fetched again by groupId so the header reads the renamed name,
                    // with a placeholder shown for an unnamed group.
                    group = EaseGroupManager.getGroup(groupId);
                    try {
                        infoHeader.groupNameView.setText(EaseGroupManager.isUnnamed(group) ? "未命名" : group.getGroupName());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Result code 1 tells the caller that the group changed. This screen itself
                    // stays open.
                    setResult(1, null);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the base class's creation is also timed.
        NBSTraceEngine.startTracing(ConversationNewGroupDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        // These view changes come after super.onCreate because the inherited buttons exist only
        // once the base screen has been built.
        leftButton.setVisibility(View.GONE);
        rightButton.setText(R.string.ok);
        // Clearing all four compound drawables makes the right button show only the OK text.
        rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Confirming just closes the screen and sets no result of its own.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Left empty, so loading the details triggers no extra work in this screen.
     */
    @Override
    public void onDetailsLoaded() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ConversationNewGroupDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps its super call in a begin/end instrumentation pair, so the
        // time is measured around the inherited behaviour.
        NBSAppInstrumentation.activityRestartBeginIns(ConversationNewGroupDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ConversationNewGroupDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ConversationNewGroupDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ConversationNewGroupDetailActivity.class.getName());
        super.onStop();
    }

}
