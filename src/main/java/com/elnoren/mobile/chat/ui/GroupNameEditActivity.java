/*
 * Android screen for naming a chat group, or for choosing a name when the launching Intent carries
 * no group id. onCreate reads the group id and current name from the Intent, blanks names that
 * look generated, and wires the buttons. A text watcher caps input at 16 characters and updates
 * the clear and save buttons. Saving with no group id hands the name to a ContactCardSender.
 * Saving a changed name for a known group sends it to a server update URL on a background
 * AsyncTask, which refreshes the local group copy and returns result code 1 with the group id.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.study.contacts.SelPersonInfo;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.ui.base.BaseActivity;
import d.g.i.f.e.ApiUrls;
import lib.mobile.common.util.KeyboardUtils;
import d.g.t.t.o.EaseGroupManager;
import d.g.t.t.o.ContactCardSender;
import app.cloud.task.AsyncCallback;
import shared.tools.util.HttpUtils;
import support.common.util.PathUtil;
import app.base.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class GroupNameEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used both to launch the face-to-face screen and to recognise its reply in onActivityResult.
     */
    public static final int REQUEST_CODE = 5;
    public static boolean nameChanged;
    public TextView titleView;
    public Button leftButton;
    public Button saveButton;
    public ImageView clearButton;
    public EditText nameEdit;
    public View loadingView;
    public InputMethodManager inputMethodManager;
    /**
     * Read from the "imGroupId" extra; when empty, the screen works in no-group mode, which
     * changes the title, the save rules and the save button colour.
     */
    public String groupId;
    public String groupName;
    public TextView loadingText;
    public View faceToFaceView;
    public NBSTraceUnit traceUnit;

    /**
     * Used only when there is no group id, so the name may be empty here. The callback hides the
     * spinner and closes the screen only when the result is the Integer 1; any other result leaves
     * the screen open for another try.
     */
    private void renameWithTask(String newName){
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.common_please_wait);
        SelPersonInfo personInfo = new SelPersonInfo();
        ContactCardSender cardSender = new ContactCardSender(this, personInfo, new AsyncCallback(){
            @Override
            public void onPreExecute() {
                loadingView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onPostExecute(Object result) {
                loadingView.setVisibility(View.GONE);
                if(result instanceof Integer && (Integer)result == 1){
                    finish();
                }
            }
        });
        KeyboardUtils.hideKeyboard(nameEdit);
        cardSender.send(newName, true, 0);
    }


    /**
     * Runs the update off the UI thread; doInBackground returns true only when the server replies
     * with result 1 and the refreshed group has been saved locally.
     */
    private void renameGroupRemote(final String newName) {
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText("正在保存，请稍等...");
        new AsyncTask<String, Void, Boolean>() {
            public String errorMessage;

            @Override
            public Boolean doInBackground(String... params) {
                try {
                    // The cached group's description and member limit are sent along with the new
                    // name; with no cached group, an empty description and 5000 are sent instead.
                    EMGroup group = EaseGroupManager.getGroup(groupId);
                    String url = null;
                    if (group != null) {
                        url = ApiUrls.getUpdateGroupUrl(groupId, newName,
                                group.getDescription(),
                                group.getMaxUserCount());
                    } else {
                        url = ApiUrls.getUpdateGroupUrl(groupId, newName,
                                "", 5000);
                    }

                    String res = HttpUtils.getString(url);
                    // An empty response falls through to false with errorMessage unset, so the
                    // user sees the generic failure toast.
                    if (!TextUtils.isEmpty(res)) {
                        JSONObject json = NBSJSONObjectInstrumentation.init(res);
                        if (json.optInt("result", 0) == 1) {
                            // If refetching the group throws HyphenateException, the catch below
                            // makes the task report failure even though the server already
                            // answered 1.
                            EMGroup emGroup = EaseGroupManager.fetchGroupFromServer(groupId);
                            EaseGroupManager.saveGroup(emGroup);// 更新群组信息
                            return true;
                        } else {
                            // Kept so onPostExecute can show the server's own reason instead of
                            // the generic text.
                            errorMessage = json.optString("errorMsg");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // On success the spinner is left visible because the screen is closing; the caller
                // receives result code 1 (not RESULT_OK) and the group id under "imGroupId".
                if (result) {
                    Intent data = new Intent();
                    data.putExtra("imGroupId", groupId);
                    setResult(1, data);
                    finish();
                } else {
                    loadingView.setVisibility(View.GONE);
                    String msg = null;
                    if (!TextUtils.isEmpty(errorMessage)) {
                        msg = errorMessage;
                    } else {
                        msg = "群组重命名失败";
                    }
                    ToastUtils.showToast(GroupNameEditActivity.this, msg);

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Must run after setContentView; onCreate may later replace the title set here when there is
     * no group.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.note_Rename));
        nameEdit = (EditText) findViewById(R.id.editName);
        clearButton = (ImageView) findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(this);
        leftButton = (Button) findViewById(R.id.btnLeft);
        faceToFaceView = findViewById(R.id.tvFaceToFace);
        leftButton.setTextSize(16);
        leftButton.setTextColor(getResources().getColor(R.color.account_gray));
        leftButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.btnRight);
        saveButton.setText(getString(R.string.btn_right_save));
        saveButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        saveButton.setTextSize(15);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        loadingView = findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        nameEdit.addTextChangedListener(new NameLengthWatcher());
    }

    /**
     * Records where the latest edit inserted text, so an over-long result is trimmed from the
     * inserted part and the text after the cursor is kept.
     */
    public class NameLengthWatcher implements TextWatcher {
        public int changeStart;
        public int changeCount;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // start is the insertion offset and count is the number of new characters;
            // afterTextChanged uses both to find the text after the insertion.
            changeStart = start;
            changeCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSaveButton();
            // The clear button shows only when the trimmed text is non-empty, so a name of spaces
            // hides it.
            if (!PathUtil.isEmpty(s.toString().trim())) {
                if (clearButton.getVisibility() == View.GONE) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            } else {
                clearButton.setVisibility(View.GONE);
            }

            String editContent = s.toString();
            int maxLen = 16;
            // Example: with 14 characters present and 5 pasted at offset 3, the text has 19
            // characters; 3+5=8 is under 16, so extra is the last 11 characters and headContent
            // the first 5, giving 16 characters with the cursor at 5. Pasting at the end (offset
            // 14) makes 19 no longer under 16, so extra is empty and the first 16 characters are
            // kept.
            if (editContent.length() > maxLen) {//设置文字改变后动作
                String extra = "";
                if (changeStart + changeCount < maxLen) {
                    extra = editContent.substring(changeStart + changeCount);
                }
                String headContent = editContent.substring(0, maxLen - extra.length());
                // setText calls this watcher again, but the text is now exactly 16 characters, so
                // this branch does not run a second time.
                nameEdit.setText(headContent + extra);
                nameEdit.setSelection(headContent.length());//设置将光标移动到指定常量位置
                Activity activity = GroupNameEditActivity.this;
                ToastUtils.showToast(activity, activity.getString(R.string.pcenter_wechat_chat_name_max));
            }
        }
    }

    private void onSaveClicked() {
        // A second tap within 2000 ms of the last accepted one is ignored, so one name is not sent
        // twice.
        if (CommonUtils.isFastClick(saveButton, 2000L)) return;//防止快速点击

        String newName = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(groupId)) {
            renameWithTask(newName);
        } else {
            if (PathUtil.isEmpty(newName)) {
                ToastUtils.showToast(GroupNameEditActivity.this, getString(R.string.group_name_cannot_be_empty));
                return;
            }
            // Compared with the name from the Intent. If that name was blanked as a default,
            // typing it back exactly also just closes the screen.
            if (newName.equals(groupName)) {
                finish();
            } else {
                renameGroupRemote(newName);
            }
        }
    }

    /**
     * Both branches keep the button visible; only its colour changes. It is blue when there is
     * text or no group, grey otherwise. Tapping still works, and onSaveClicked does the real
     * checks.
     */
    private void refreshSaveButton() {
        if (nameEdit.getText().length() > 0 || TextUtils.isEmpty(groupId)) {
            saveButton.setTextColor(Color.parseColor("#0099FF"));
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setTextColor(Color.parseColor("#b3b3b3"));
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideKeyboard() {
        // Relies on inputMethodManager being set in onCreate.
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the face-to-face screen reports RESULT_OK, this screen closes too.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.equals(leftButton)) {
            hideKeyboard();
            finish();
        } else if (v.equals(saveButton)) {
            onSaveClicked();
        } else if (v.equals(clearButton)) {
            nameEdit.setText("");
        } else if (v == faceToFaceView) {
            FaceToFaceCreateGroupActivity.startForResult(this, REQUEST_CODE);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupNameEditActivity.class.getName());

    super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_im_group_name_edit);
        initViews();
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        groupId = getIntent().getStringExtra("imGroupId");
        groupName = getIntent().getStringExtra("imGroupName");
        // Default-looking names open with an empty field, so the user types a fresh name instead
        // of editing a generated one.
        String shownName = isNameDefault(groupId, groupName) ? "" : groupName;
        nameEdit.setText(shownName);
        nameEdit.setSelection(nameEdit.length());
        if (TextUtils.isEmpty(groupId)) {
            titleView.setText(getString(R.string.pcenter_message_conversation));
            faceToFaceView.setVisibility(View.VISIBLE);
            faceToFaceView.setOnClickListener(this);
        }
        // Runs once groupId is known, so the first colour reflects the mode even if setText did
        // not trigger the watcher.
        refreshSaveButton();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    // A name ending in "_<groupId>" is treated as a generated default and not shown for editing.
    public static boolean isNameDefault(String groupId, String name) {
        // Example: groupId "g42" with name "Team_g42" returns true; "Team" returns false, and an
        // empty groupId or empty name also returns true.
        return TextUtils.isEmpty(groupId) || TextUtils.isEmpty(name) || name.endsWith("_" + groupId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only reports the key code to the tracing agent; key handling itself is left to the base
        // class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupNameEditActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Like onResume, onStart and onStop below, this only places tracing calls around the base
        // lifecycle call and adds no behaviour of its own.
        NBSAppInstrumentation.activityRestartBeginIns(GroupNameEditActivity.class.getName());

        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupNameEditActivity.class.getName());

        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupNameEditActivity.class.getName());

        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupNameEditActivity.class.getName());

        super.onStop();
    }

}
