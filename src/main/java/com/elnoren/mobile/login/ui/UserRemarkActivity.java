/*
 * Lets the user set a remark (alias) for another person and choose which groups that person
 * belongs to, including typing names for new groups. The selection starts from the person's
 * current groups, looked up locally by uid or else puid. The full group list loads asynchronously
 * into a second label view, and taps in either view move groups into or out of selectedGroups.
 * Each change re-diffs the selection against originalGroups and friendMark to enable or disable
 * Save. Saving builds form fields on the UI thread and posts them through a loader. On success a
 * worker thread writes the returned groups, membership changes and remark locally, then finishes
 * with the remark as the result.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.PersonGroup;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.ListData;
import com.fanzhou.loader.Result;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.mobile.contacts.group.GroupManager2;
import lib.mobile.contacts.group.remark.RemarkManager;
import shared.core.ui.base.BaseActivity;
import d.g.i.f.e.ApiUrls;
import lib.mobile.common.util.KeyboardUtils;
import app.cloud.task.AsyncCallback;
import app.base.util.StringUtils;
import app.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class UserRemarkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the single save loader; startSaveLoader and onLoadFinished both destroy it, so every
     * save creates a fresh loader with fresh arguments.
     */
    public static final int LOADER_ID = 65521;
    /**
     * Applied as a LengthFilter on the remark field in initViews, so typed or pasted text is cut
     * to 50 characters.
     */
    public static final int MAX_REMARK_LENGTH = 50;

    public NBSTraceUnit traceUnit;

    public Activity activity;
    public UserProfile userProfile;
    /**
     * Remark passed in by the caller, used as the baseline for spotting edits in updateSaveButton,
     * buildRemarkParams and saveGroups; it stays empty when the extra is missing.
     */
    public String friendMark = "";

    public Button leftButton;
    public TextView titleView;
    public Button rightButton;
    public EditText remarkEdit;
    public ImageView deleteIcon;
    public View waitView;

    public LabelView selectedLabels, totalLabels;  // 选中的标签，全量标签
    public View remakeLabelView;   // 分组标签标题
    public View setRemarkLayout;   //布局-备注

    public boolean isMyAttention;
    /**
     * Set once in loadInitialGroups and not changed afterwards, so every diff compares the current
     * selection with the groups held when the screen opened.
     */
    public List<PersonGroup> originalGroups = null;    //原始标签列表
    public ArrayList<PersonGroup> selectedGroups = null;   // 选择的不同在于有可能有新的分组Id，如-50
    public List<PersonGroup> totalGroups;
    /**
     * Holds only id -50 placeholders, kept in step with selectedGroups so their names can be sent
     * as gnames.
     */
    public List<PersonGroup> newGroups; // 新分组集合，保存时提交
    public LoaderManager loaderManager;
    /**
     * Created with the activity on the main thread, so the worker thread in saveGroups can post
     * its finishing step back to the UI.
     */
    public Handler handler = new Handler();

    /**
     * Listener for the selected-label view: every item shows as selected, a tap removes it,
     * submitted text becomes a placeholder group and backspace on empty input removes the last
     * label.
     */
    public LabelView.ItemOperateListener selectedLabelListener = new LabelView.ItemOperateListener() {

        @Override
        public void onItemClick(int position) {
            PersonGroup group = selectedGroups.remove(position);

            // Ids are compared as strings; a -50 placeholder must also leave newGroups, or its
            // name would still be sent as gnames.
            boolean newGroup = StringUtils.isEqual(group.getId() + "", "-50");
            if (newGroup) {
                newGroups.remove(group);
            }

            refreshSelectedLabels();
            // The full list is redrawn so the removed group's highlight clears there too.
            refreshTotalLabels();
            updateSaveButton();
        }

        @Override
        public void onInputChanged(String inputText) {
            updateSaveButton();
        }

        @Override
        public void onInputSubmit(String inputText) {
            // 用户输入的分组
            PersonGroup group = new PersonGroup();
            group.setId(-50);// -50 表示：新建分组
            group.setName(inputText);
            // Placeholders never appear in the full list, so only the selected view is redrawn
            // here.
            newGroups.add(group);

            selectedGroups.add(group);
            refreshSelectedLabels();
            updateSaveButton();
        }

        @Override
        public boolean isItemSelected(int position) {
            // Everything shown in this view comes from selectedGroups, so each item counts as
            // selected.
            return true;
        }

        @Override
        public void onBackspaceOnEmpty() {
            if (selectedGroups == null || selectedGroups.isEmpty()) {
                return;
            }
            // Removes from the end, i.e. the newest label; with [A, B, "X"] one backspace removes
            // "X", the next removes B.
            PersonGroup group = selectedGroups.remove(selectedGroups.size() - 1);
            // 如果是新标签，没有全量标签显示，不需要刷新
            boolean newGroup = StringUtils.isEqual(group.getId() + "", "-50");
            // A removed real group may still be highlighted in the full list, so that list is
            // redrawn; a placeholder only needs dropping from newGroups.
            if (!newGroup) {
                refreshTotalLabels();
            }else{
                newGroups.remove(group);
            }
            refreshSelectedLabels();
            updateSaveButton();
        }
    };

    /**
     * Listener for the full-group view: taps toggle a group in selectedGroups and highlighting
     * mirrors the selection; the input callbacks do nothing here.
     */
    public LabelView.ItemOperateListener totalLabelListener = new LabelView.ItemOperateListener() {

        @Override
        public void onItemClick(int position) {
            // totalGroups stays null until loadTotalGroups completes, so taps before then are
            // ignored.
            if (totalGroups == null || totalGroups.isEmpty()) {
                return;
            }
            PersonGroup clickGroup = totalGroups.get(position);// 全量数据中选中的分组

            // 判断selectedGroups里是否有的 gid 和 clickGroup 相同，相同则移除，否则添加
            boolean existed = false;

            // Placeholders are skipped because -50 can never match a real group; on a match the
            // item is removed and the loop ends at once, so iteration never goes on after the
            // removal.
            for (PersonGroup group : selectedGroups) {
                if (StringUtils.isEqual(group.getId() + "", "-50"))
                    continue;
                if (StringUtils.isEqual(clickGroup.getId() + "", group.getId() + "")) {
                    existed = true;
                    selectedGroups.remove(group);
                    break;
                }
            }

            if (!existed) {
                // The group instance from totalGroups is added itself; later checks compare only
                // ids.
                selectedGroups.add(clickGroup);
            }

            refreshSelectedLabels();
            refreshTotalLabels();
            updateSaveButton();
        }

        @Override
        public void onInputChanged(String inputText) {
        }

        @Override
        public void onInputSubmit(String inputText) {
        }

        @Override
        public boolean isItemSelected(int position) {
            if (totalGroups == null || totalGroups.isEmpty()) {
                return false;
            }
            boolean selected = false;
            PersonGroup group = totalGroups.get(position);
            // An item is highlighted when any selected group carries its id.
            for (PersonGroup chosen : selectedGroups) {
                if (chosen.getId() == group.getId()) {
                    selected = true;
                    break;
                }
            }
            return selected;
        }

        @Override
        public void onBackspaceOnEmpty() {
        }
    };

    /**
     * Save turns on when the groups differ, the remark differs from friendMark, or text is still
     * pending in the label input (buildRemarkParams turns that into a new group). Only
     * clickability changes; startSaveLoader also turns it off during a request.
     */
    private void updateSaveButton() {
        String currentRemark = remarkEdit.getText().toString();
        String labelInput = selectedLabels.getEditTextVal();
        // 备注可以为空
        boolean allowSave = hasGroupChanges() || !StringUtils.isEqual(currentRemark, friendMark) ||
                !StringUtils.isEmpty(labelInput);
        if (allowSave) {
            rightButton.setTextColor(Color.parseColor("#0099ff"));
            rightButton.setClickable(true);
        } else {
            rightButton.setTextColor(Color.parseColor("#999999"));
            rightButton.setClickable(false);
        }
    }

    /**
     * True when a selected id is missing from originalGroups or an original id is missing from the
     * selection; order is ignored. Placeholders count as additions in the first loop but are
     * skipped in the second. Example: original [3,7], selected [3,-50] gives true; selected [7,3]
     * gives false.
     */
    private boolean hasGroupChanges() {
        if (selectedGroups == null) {
            return false;
        }
        boolean hasNewGroup = false;
        for (PersonGroup group : selectedGroups) {
            // 选择的标签里是否含有原始标签集中不存在的标签
            boolean found = false;
            // loadInitialGroups creates originalGroups together with selectedGroups, so it is
            // non-null once selectedGroups is.
            for (PersonGroup original : originalGroups) {
                if (StringUtils.isEqual(group.getId() + "", original.getId() + "")) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                hasNewGroup = true;
                break;
            }
        }

        boolean hasDeletedGroup = false;
        for (PersonGroup original : originalGroups) {
            // 原始标签集里是否含有选择的标签里不存在的标签
            boolean found = false;
            for (PersonGroup group : selectedGroups) {
                if (StringUtils.isEqual(group.getId()+"", "-50"))
                    continue;
                if (StringUtils.isEqual(group.getId() + "", original.getId() + "")) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                hasDeletedGroup = true;
                break;
            }
        }
        return hasNewGroup || hasDeletedGroup;
    }
    
    /**
     * The callback ignores its argument and reads the cached list from GroupManager2, then redraws
     * the full list.
     */
    private void loadTotalGroups(){

        groupManager.loadGroups(new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                totalGroups = GroupManager2.getCachedGroups();
                refreshTotalLabels();
            }
        });

    }

    /**
     * Runs after the server accepted the save. It stores each group from the response and adds
     * this person to them, then applies the membership changes held in addedGroupIds and
     * removedGroupIds, then the remark if it changed. The work runs on a plain thread; the UI step
     * comes back through handler.
     */
    private void saveGroups(final List<PersonGroup> groups) {
        // Read on the UI thread before the thread starts, because saveGroups is called from
        // onLoadFinished.
        final String remark = remarkEdit.getText().toString();
        new Thread() {
            @Override
            public void run() {
                if (groups != null && !groups.isEmpty()) {
                    List<String> gids = new ArrayList<>();
                    for (PersonGroup group : groups) {
                        groupManager.saveGroup(group);// 先存分组数据
                        gids.add(group.getId() + "");
                    }
                    // Member rows use the ids just saved, so they depend on saveGroup running
                    // first for each group.
                    List<ContactPersonInfo> cpis = toContactPersonInfos(gids);// 再存群成员数据
                    if (cpis != null && !cpis.isEmpty()) {
                        groupManager.addMembers(cpis);
                    }
                }

                // These lists were filled by the buildRemarkParams call for this save;
                // toContactPersonInfos returns null for an empty list, which is why each result is
                // null-checked.
                List<ContactPersonInfo> cpis = toContactPersonInfos(addedGroupIds);
                if (cpis != null && !cpis.isEmpty()) {
                    groupManager.addMembers(cpis);
                }
                cpis = toContactPersonInfos(removedGroupIds);
                if (cpis != null && !cpis.isEmpty()) {
                    groupManager.removeMembers(cpis);
                }
                if (!StringUtils.isEqual(remark, friendMark)) {
                    RemarkManager.getInstance(activity).saveRemark(userProfile.getPuid(), remark);
                }
                // Posted to the main thread; if the user already left, nothing is set. Otherwise
                // the remark is returned under "args"/"remark" with RESULT_OK.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        waitView.setVisibility(View.GONE);
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("remark", remark);
                        data.putExtra("args", bundle);
                        setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    }
                }, 120);
            }
        }.start();
    }

    /**
     * Builds one membership row per group id, each copying the same profile fields and stamped
     * with the current time. Ids come from getId()+"" so parseInt reads them back; an empty list
     * yields null rather than an empty list.
     */
    private List<ContactPersonInfo> toContactPersonInfos(List<String> gids) {
        if (gids.isEmpty()) {
            return null;
        }

        List<ContactPersonInfo> result = new ArrayList<>();
        for (int i = 0; i < gids.size(); i++) {
            int gid = Integer.parseInt(gids.get(i));
            ContactPersonInfo cp = new ContactPersonInfo();
            cp.setGid(gid);
            cp.setUid(userProfile.getUid());
            cp.setPuid(userProfile.getPuid());
            cp.setName(userProfile.getName());
            cp.setSex(userProfile.getSex());
            cp.setPic(userProfile.getPic());
            cp.setFid(userProfile.getFid());
            cp.setDept(userProfile.getDept());
            cp.setPhone(userProfile.getPhone());
            cp.setEmail(userProfile.getEmail());
            cp.setSchoolname(userProfile.getSchoolname());
            cp.setAttentionTime(System.currentTimeMillis());
            result.add(cp);
        }
        return result;
    }

    /**
     * Reads the caller's args bundle, finds views and wires listeners. isMyAttention picks the
     * title and decides whether the remark section is shown; when false only groups are editable.
     */
    private void initViews() {
        Bundle bundle = getIntent().getBundleExtra("args");
        if (null != bundle) {
            userProfile = (UserProfile) bundle.getSerializable("userInfo");
            friendMark = bundle.getString("friendMark", "");
            isMyAttention = bundle.getBoolean("isMyAttent");
        }

        leftButton = findViewById(R.id.btnLeft);
        titleView = findViewById(R.id.tvTitle);
        rightButton = findViewById(R.id.btnRight);
        remarkEdit = findViewById(R.id.editRemark);
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_REMARK_LENGTH)});
        deleteIcon = findViewById(R.id.iv_delete);
        waitView = findViewById(R.id.pbWait);
        selectedLabels = findViewById(R.id.lvSelectedLabel);
        totalLabels = findViewById(R.id.lvTotalLabel);
        remakeLabelView = findViewById(R.id.tvRemakeLabel);
        setRemarkLayout = findViewById(R.id.rlSetRemark);
        if (isMyAttention) {
            titleView.setText(R.string.make_group_default);
        } else {
            remakeLabelView.setVisibility(View.GONE);
            setRemarkLayout.setVisibility(View.GONE);
            titleView.setText(R.string.make_group_title);
        }
        rightButton.setText(R.string.commen_Save);
        rightButton.setVisibility(View.VISIBLE);
        remarkEdit.setHint("请输入备注");
        remarkEdit.setText(friendMark);
        // Puts the cursor after the prefilled remark so typing appends to it.
        remarkEdit.setSelection(friendMark.length());

        // Must run after the label views are found, because it attaches their listeners and draws
        // the first labels.
        loadInitialGroups();
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSaveButton();
                // After each edit the delete icon follows whether the text is empty; the focus
                // listener below also hides it when the field loses focus.
                if (editable.toString().length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });

        remarkEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int length = remarkEdit.getText().toString().length();
                if (hasFocus && length > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });
        // Computes the first state once all views exist; with unchanged data Save starts
        // unclickable.
        updateSaveButton();
    }

    /**
     * Resets the three lists, so they are non-null from here on. Groups are looked up by uid
     * first, else by puid; with neither, originalGroups stays empty. selectedGroups is a separate
     * list filled with the same elements, so removing from it leaves originalGroups intact.
     */
    private void loadInitialGroups() {
        newGroups = new ArrayList<>();
        originalGroups = new ArrayList<>();
        selectedGroups = new ArrayList<>();

        selectedLabels.setItemOperateListener(selectedLabelListener);
        totalLabels.setItemOperateListener(totalLabelListener);

        // This local shadows the field; the field is reached through this.originalGroups below.
        List<PersonGroup> originalGroups = null;
        if (!StringUtils.isEmpty(userProfile.getUid())) {
            originalGroups = groupManager.getGroupsByUid(userProfile.getUid());// uid
        } else if (!StringUtils.isEmpty(userProfile.getPuid())) {
            originalGroups = groupManager.getGroupsByPuid(userProfile.getPuid());// puid
        }
        if (originalGroups != null && !originalGroups.isEmpty()) {
            this.originalGroups.addAll(originalGroups);
        }

        // 初始化, 选中的Group全部显示 selectedGroups = originalGroups
        selectedGroups.addAll(this.originalGroups);
        refreshSelectedLabels();

        // Started last, after the selected labels are drawn; the full list appears when its load
        // finishes.
        loadTotalGroups();
    }

    /**
     * Builds the form fields: the caller as tid (uid) or puid, the target as tofollowTid or
     * tofollowPuid, alias only when changed, and gnames, cgids and dgids as JSON arrays. It also
     * refills addedGroupIds and removedGroupIds, which saveGroups reads after a successful
     * response.
     */
    private HashMap<String, String> buildRemarkParams() {
        String currentRemark = remarkEdit.getText().toString();
        boolean modifiedRemark = !StringUtils.isEqual(currentRemark, friendMark);
        HashMap<String, String> params = new HashMap<>();
        // The account uid is preferred; puid is sent only when uid is empty. The target follows
        // the same rule.
        if (StringUtils.isEmpty(AccountManager.getInstance().getAccount().getUid())) {
            params.put("puid", AccountManager.getInstance().getAccount().getPuid());
        } else {
            params.put("tid", AccountManager.getInstance().getAccount().getUid());
        }
        if (StringUtils.isEmpty(userProfile.getUid())) {
            params.put("tofollowPuid", userProfile.getPuid());
        } else {
            params.put("tofollowTid", userProfile.getUid());
        }
        if (modifiedRemark) {
            params.put("alias", currentRemark);
        }
        // ---- 到这里是用户信息和备注
        // ---- 如果有新标签（userInput非空 || newGroups非空）
        String remainInput = selectedLabels.getEditTextVal();
        // A copy, so that a retry after a failed save doesn't send the pending input twice.
        List<PersonGroup> newGroups = new ArrayList<>(this.newGroups);
        // Text typed but not yet submitted also becomes a new group. Example: newGroups ["Team"]
        // and input "Work" give gnames ["Team","Work"].
        if (!StringUtils.isEmpty(remainInput)) {
            PersonGroup group = new PersonGroup();
            group.setId(-50);
            group.setName(remainInput);
            newGroups.add(group);
        }
        // gnames is left out when there are no new names.
        if (newGroups != null && !newGroups.isEmpty()) {
            int length = newGroups.size();
            String[] groupNames = new String[length];
            for (int i = 0; i < length; i++) {
                groupNames[i] = newGroups.get(i).getName();
            }
            params.put("gnames", toJsonArray(groupNames));
        }

        // ---- newGroups为新建的分组名称，cgids为新增的分组id，dgids为删除的分组id
        // ---- 增加的标签
        addedGroupIds.clear();
        // Example: original [3,7], selected [3,9,-50] gives cgids ["9"] and dgids ["7"]; the
        // placeholder is sent only by name.
        for (PersonGroup cg : selectedGroups) {
            boolean isGroupExisted = false;
            for (PersonGroup og : originalGroups) {
                // With no originals this inner loop never runs, so placeholders are filtered by
                // the second check instead.
                if (StringUtils.isEqual(cg.getId() + "", "-50"))
                    continue;
                if (StringUtils.isEqual(cg.getId() + "", og.getId() + "")) {
                    isGroupExisted = true;
                    break;
                }
            }

            if (!isGroupExisted) {
                // Placeholders are sent by name in gnames, never by id.
                if (StringUtils.isEqual(cg.getId()+"","-50"))
                    continue;
                addedGroupIds.add(cg.getId() + "");
            }
        }
        if (!addedGroupIds.isEmpty()) {
            params.put("cgids", toJsonArray(addedGroupIds.toArray(new String[addedGroupIds.size()])));
        }

        // ---- 删除的分组
        removedGroupIds.clear();
        // Any original group that no real selected group matches goes into dgids.
        for (PersonGroup og : originalGroups) {
            boolean isGroupSelected = false;
            for (PersonGroup cg : selectedGroups) {
                if (StringUtils.isEqual(cg.getId() + "", "-50"))
                    continue;
                if (StringUtils.isEqual(cg.getId() + "", og.getId() + "")) {
                    isGroupSelected = true;
                    break;
                }
            }
            if (!isGroupSelected) {
                removedGroupIds.add(og.getId() + "");
            }
        }
        if (!removedGroupIds.isEmpty()) {
            params.put("dgids", toJsonArray(removedGroupIds.toArray(new String[removedGroupIds.size()])));
        }
        return params;
    }

    // alias 备注
    // gnames 新建标签名（JSON数组）
    // cgids 新增的标签id（JSON数组）
    // dgids 要删除的标签id（JSON数组）
    private void submitRemark() {
        // buildRemarkParams reads the selection that label taps change, so it runs here on the UI
        // thread; the loader starts from the worker thread's runOnUiThread.
        final HashMap<String, String> params = buildRemarkParams();
        new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the save if the activity was closed before this runnable ran.
                        if (activity.isFinishing()) {
                            return;
                        }
                        startSaveLoader(params);
                    }
                });
            }
        }.start();
    }

    /**
     * The old loader is destroyed first because initLoader reuses an existing loader with the same
     * id and would ignore the new bundle. The wait view shows and Save stops taking clicks until
     * onLoadFinished.
     */
    private void startSaveLoader(HashMap<String, String> params) {
        loaderManager.destroyLoader(LOADER_ID);
        waitView.setVisibility(View.VISIBLE);
        rightButton.setClickable(false);
        String url = ApiUrls.getRemarkGroupUrl();
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", url);
        // The HashMap is Serializable, so the fields travel to DataLoader inside the args bundle.
        bundle.putSerializable("fieldsMap", params);
        loaderManager.initLoader(LOADER_ID, bundle, new RemarkLoaderCallbacks());
    }

    /**
     * Instrumentation enter/exit calls bracket the handling. Back hides the keyboard and finishes
     * with no result; Save hides it and submits; delete clears the remark, which fires
     * afterTextChanged.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (view == leftButton) {
            KeyboardUtils.hideSoftInput(getWindow().getDecorView());
            activity.finish();
        } else if (view == rightButton) {
            KeyboardUtils.hideSoftInput(getWindow().getDecorView());
            submitRemark();
        } else if (view == deleteIcon) {
            remarkEdit.setText("");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void refreshSelectedLabels() {
        // Redraws the whole selected list from selectedGroups.
        selectedLabels.setLabels(selectedGroups, true, true);
    }

    private void refreshTotalLabels() {
        // Skipped until the full list has loaded, leaving that view as it was.
        if (totalGroups != null && !totalGroups.isEmpty()) {
            totalLabels.setLabels(totalGroups, false, false);
        }
    }

    /**
     * Callbacks for the save request: the loader parses the response into PersonGroup items in the
     * background, and the UI side reads them after a status check.
     */
    public class RemarkLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                @Override
                public void onCompleteInBackground(int id, Result data) {
                    // Runs on the loader's background thread, so onLoadFinished can cast the
                    // result data straight to ListData.
                    DataParser.parseList(activity, data, PersonGroup.class);
                }
            });
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // Destroyed at once so the next save builds a new loader with new arguments.
            loaderManager.destroyLoader(LOADER_ID);
            waitView.setVisibility(View.GONE);
            String toastMessage = result.getMessage();
            // Status 1 means success. The server message is preferred and a default text is used
            // when it is empty. On success saveGroups stores the data and later finishes the
            // screen; on failure the screen stays open for another try.
            if (result.getStatus() == 1) {
                if (StringUtils.isEmpty(toastMessage)) {
                    toastMessage = "设置成功";
                }
                ListData listData = (ListData) result.getData();
                List<PersonGroup> groups = null;
                if (listData != null) {
                    groups = listData.getList();
                }
                saveGroups(groups);
            } else {
                if (StringUtils.isEmpty(toastMessage)) {
                    toastMessage = "设置失败";
                }
            }
            // Re-enabled on both paths; after success the screen finishes shortly after.
            rightButton.setClickable(true);
            ToastUtils.showToast(activity, toastMessage);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /**
     * Gson writes the array as a JSON array string; null input gives null, and an empty array
     * gives [].
     */
    private String toJsonArray(String[] source) {
        if (source == null) {
            return null;
        }
        // 例如：["我的好友", "进攻手"] 转成 - "["我的好友", "进攻手"]"
        return NBSGsonInstrumentation.toJson(new Gson(), source);
    }

    /**
     * activity, loaderManager and groupManager must be set before initViews, since
     * loadInitialGroups uses groupManager at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(UserRemarkActivity.class.getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_remark_group_edit);
        activity = this;
        loaderManager = activity.getLoaderManager();
        groupManager = GroupManager2.getInstance(activity);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Filled by buildRemarkParams and read by saveGroups on the worker thread.
     */
    public List<String> addedGroupIds = new ArrayList<>();
    public List<String> removedGroupIds = new ArrayList<>();
    public GroupManager2 groupManager;

    /**
     * This and the lifecycle overrides below only add tracing calls around the default behavior.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, UserRemarkActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(UserRemarkActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(UserRemarkActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(UserRemarkActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(UserRemarkActivity.class.getName());
        super.onStop();
    }
}
