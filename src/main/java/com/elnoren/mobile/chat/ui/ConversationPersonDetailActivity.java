/*
 * Shows chat details for one contact, read from the "personInfo" parcelable extra: avatar, name
 * and a footer bound to the same contact. onCreate must set the layout, look up the views, read
 * the contact and only then bind, because binding uses both the views and the contact. A single
 * onClick sends avatar taps to the contact's profile screen and add-member taps to a contact
 * picker with this contact already selected. It sends add-friend taps to friend validation. When
 * the picker comes back OK, result 1 is passed up to the caller. When validation comes back, the
 * user info is bound again.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.ConversationPersonFooter;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ui.ValidateFriendActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.main.contacts.select.ui.ContactSelectActivity;
import app.main.contacts.select.data.ContactSelection;
import app.main.base.ui.ActivityLauncher;
import shared.core.ui.base.BaseActivity;
import d.g.t.v.ChatArgs;
import app.common.AppConfig;
import app.base.util.ActivityUtils;

import java.util.ArrayList;

/**
 * Chat details for one contact. The add-member icon opens a member picker with this contact
 * preselected.
 */
@NBSInstrumented
public class ConversationPersonDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A return with this code rebinds the user info whatever the result code is.
     */
    public static final int REQUEST_VALIDATE_FRIEND = 3;

    /**
     * Sent to the picker under the "chatSign" key.
     */
    public static final int CHAT_SIGN = 2;
    public static final int REQUEST_SELECT_MEMBERS = 22;//添加成员

    public TextView titleView;
    public Button backButton;
    public ImageView avatarView;
    public TextView nameView;
    public TextView addFriendView;
    public ViewGroup userLayout;
    public ImageView addMemberView;
    public ConversationPersonFooter footer;

    /**
     * Comes from the launch intent in onCreate. Binding and all three click targets use it without
     * a null check, so the extra has to be present.
     */
    public ContactPersonInfo contactInfo;
    public NBSTraceUnit nbsTraceUnit;

    /**
     * init control
     */
    private void initViews() {
        // title view
        titleView = (TextView) findViewById(R.id.tvTitle);
        // The back button is made visible explicitly, and its click goes through onBackPressed
        // like the system back key.
        backButton = (Button) findViewById(R.id.btnLeft);
        backButton.setVisibility(View.VISIBLE);

        // user layout
        avatarView = (ImageView) findViewById(R.id.ivAvatar0);
        nameView = (TextView) findViewById(R.id.tvUserName0);
        addFriendView = (TextView) findViewById(R.id.tv_add_friend0);
        userLayout = (ViewGroup) findViewById(R.id.rlUser1);
        addMemberView = (ImageView) findViewById(R.id.ivAvatar1);
        footer = (ConversationPersonFooter) findViewById(R.id.vPersonFooter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // When the flag is off the whole user layout is hidden, including addMemberView and its
        // picker entry.
        if (!AppConfig.showUserLayout) {
            userLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The footer gets the contact before the user views are filled in. The click listeners are
     * attached even when the user layout is hidden.
     */
    private void bindData() {
        footer.setPersonData(contactInfo);
        bindUserInfo();
        addMemberView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    private void bindUserInfo() {
        // The avatar loads from the contact's picture, with the default head-portrait drawable
        // used as the placeholder.
        ActivityUtils.loadImage(this, contactInfo.getPic(), avatarView, R.drawable.icon_user_head_portrait);
        nameView.setText(contactInfo.getName());
        // The add-friend view is hidden on every bind, including the rebind after validation, so
        // its click handler runs only if something else makes it visible.
        addFriendView.setVisibility(View.GONE);
        addFriendView.setOnClickListener(this);
    }


    /***
     * override region
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ConversationPersonDetailActivity.class.getName());
        super.onCreate(savedInstanceState);
        // The layout is set before initViews because each findViewById there needs the inflated
        // views.
        setContentView(R.layout.activity_conversation_person_detail);
        initViews();
        // The title is set only after initViews has assigned titleView.
        titleView.setText(getString(R.string.pcenter_wechat_chat_info));
        // The contact has to be read before bindData, which passes it to the footer and the image
        // loader.
        contactInfo = getIntent().getParcelableExtra("personInfo");
        bindData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        intentdata
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first, before the two request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_MEMBERS) {
            if (resultCode == RESULT_OK) {
                // Result 1 is passed up only when the picker returns OK. This screen stays open
                // either way.
                setResult(1, null);
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            bindUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Clicks are told apart by comparing the view with the stored fields, so one listener can
        // serve all three views.
        if (v == addFriendView) {
            ValidateFriendActivity.start(this, REQUEST_VALIDATE_FRIEND, contactInfo.getUid(), false);
        } else if (v == addMemberView) {
            openMemberPicker();
        } else if (v == avatarView) {
            //跳转至对方用户信息
            LoginInfoActivity.start(this,contactInfo.getUid());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Opens the contact picker with person-only choice, the department list and a search header.
     * It marks the source as "addGroupMember" and puts this contact in "selectedItems", so the
     * picker starts with them selected.
     */
    public void openMemberPicker() {
        Bundle args = new Bundle();
        args.putBoolean("showDeptList", true);
        args.putBoolean("showSearchHeader", true);
        args.putInt(ChatArgs.KEY_CHAT_TYPE, ChatArgs.VALUE_CONTACT_PERSON);
        args.putInt("newTeamDept", 2);

        args.putString("from", "addGroupMember");
        args.putBoolean("onlyChoicePerson", true);
        args.putInt("chatSign", CHAT_SIGN);

        ArrayList<ContactPersonInfo> personInfoList = new ArrayList<>();
        personInfoList.add(contactInfo);
        args.putParcelableArrayList("selectedItems", personInfoList);
        // The shared selection is reset to an empty list before launch, so a selection left over
        // from an earlier picker session does not carry over.
        ContactSelection.setSelectedContacts(new ArrayList<ContactPersonInfo>());
        ActivityLauncher.startForResult(this, ContactSelectActivity.class, args, REQUEST_SELECT_MEMBERS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ConversationPersonDetailActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty, so pointer-capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ConversationPersonDetailActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ConversationPersonDetailActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ConversationPersonDetailActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ConversationPersonDetailActivity.class.getName());
        super.onStop();
    }

}
