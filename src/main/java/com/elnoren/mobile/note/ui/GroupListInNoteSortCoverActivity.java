/*
 * Lets the user reorder groups and folders in a drag-sortable grid and sends the new order to the
 * server. onCreate binds the views, builds GroupGridAdapter from the folder and group lists in the
 * intent extras, then wires the grid's swaps to the adapter. The right button turns the adapter's
 * items, in their current order, into a JSON array and posts it on a background thread. The
 * outcome comes back through handler as SORT_SUCCESS or SORT_FAILURE and is shown as a toast. The
 * left button closes the screen without sending anything.
 */
package com.elnoren.mobile.note.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import shared.core.ui.base.BaseActivity;
import d.g.i.f.e.ApiUrls;
import shared.main.app.note.ui.GroupGridAdapter;
import shared.main.app.note.ui.SortItem;
import shared.tools.util.HttpUtils;
import app.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 小组与文件夹拖动排序
 */

@NBSInstrumented
public class GroupListInNoteSortCoverActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes the upload thread sends to handler.
     */
    public static final int SORT_SUCCESS = 0;
    public static final int SORT_FAILURE = 1;
    public Button leftButton; // 返回
    public Button rightButton; // 完成，提交
    public TextView titleView; // 标题
    public TextView hintView;

    public GridView sortGrid;

    public ArrayList<Group> groups;
    public ArrayList<Group> recommendGroups;
    public ArrayList<GroupFolder> folders;
    public ArrayList<Group> rootDirGroups;

    /**
     * Together with targetPosition, holds the last swap the grid reported through onExchange.
     */
    public int sourcePosition;

    public int targetPosition;

    /*
     * 存储位置变化
     */
    public HashMap<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
    /**
     * Holds the displayed order; submitSort reads its items, so the order sent is whatever swaps
     * have been applied to it.
     */
    public GroupGridAdapter sortAdapter;
    public NBSTraceUnit traceUnit;


    /**
     * Has to run before initAdapter and initListener, which use these views.
     */
    private void initViews() {
        sortGrid = findViewById(R.id.lv_drag_listview);
        leftButton = findViewById(R.id.btnLeft);
        rightButton = findViewById(R.id.btnRight);
        titleView = findViewById(R.id.tvTitle);
        leftButton.setTextColor(Color.BLUE);
    }

    private void submitSort() {
        // For items [group id 5, null, folder id 9] this yields
        // [{"id":5,"isFolder":0,"sort":0},{"id":9,"isFolder":1,"sort":2}]. Null items are skipped
        // but keep their index, and a comma goes in only once something follows the bracket.
        StringBuilder sort = new StringBuilder("[");

        ArrayList<SortItem> sortItems = sortAdapter.getItems();
        for (int i = 0; i < sortItems.size(); i++) {
            SortItem sortItem = sortItems.get(i);
            if (sortItem != null) {
                if (sort.length() > 1) {
                    sort.append(",");
                }
                sort.append(toSortJson(sortItem, i));
            }
        }
        sort.append("]");

        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The whole array goes to the server as the single form field circle_sort.
        params.add(new BasicNameValuePair("circle_sort", sort.toString()));
        final String url = ApiUrls.getCircleSortUrl(this);
        // The post runs on a new thread because Android does not allow network calls on the main
        // thread; results reach the UI only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = HttpUtils.post(url, params);
                try {
                    JSONObject jObj = NBSJSONObjectInstrumentation.init(response);
                    // Only a result of 1 counts as success, and the activity then finishes. Any
                    // other value, or a response that is not JSON, shows the failure toast.
                    if (jObj.getInt("result") == 1) {
                        handler.sendEmptyMessage(SORT_SUCCESS);
                        finish();
                    } else {
                        handler.sendEmptyMessage(SORT_FAILURE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SORT_FAILURE);
                }
            }
        }).start();
    }

    /**
     * Built while the activity object is constructed on the main thread, so its toasts run there
     * even when messages come from the upload thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SORT_SUCCESS:
                    ToastUtils.showText(GroupListInNoteSortCoverActivity.this, "排序成功");
                    break;
                case SORT_FAILURE:
                    ToastUtils.showText(GroupListInNoteSortCoverActivity.this, "排序失败");
                    break;
            }
        }
    };

    private void initAdapter() {
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);

        rightButton.setText(getResources().getString(R.string.grouplist_PresstoMoveFinish));
        titleView.setText(getString(R.string.grouplist_PresstoMove));

        Bundle bundle = getIntent().getExtras();
        // The lists arrive as Serializable extras. A missing key gives null, which the adapter
        // receives as is.
        recommendGroups = (ArrayList<Group>) bundle.getSerializable("recommendGroups");
        folders = (ArrayList<GroupFolder>) bundle.getSerializable("mFolders");
        rootDirGroups = (ArrayList<Group>) bundle.getSerializable("rootDirGroups");

        sortAdapter = new GroupGridAdapter(folders, rootDirGroups, recommendGroups, this);
        sortGrid.setAdapter(sortAdapter);

    }

    /*
     * 监听拖动排序
     */
    private void initListener() {

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Each swap is applied to the adapter at once, so the adapter's list follows the on-screen
        // order. Drag start and move need no handling here.
        sortGrid.setOnDragListener(new GridView.OnDragSortListener() {

            @Override
            public void onExchange(int from, int to) {
                sortAdapter.exchange(from, to);
                sourcePosition = from;
                targetPosition = to;
            }

            @Override
            public void onDragStart(int position) {
            }

            @Override
            public void onDragMove(int x, int y) {
            }
        });

        sortAdapter.setOnPositionChangedListener(new GroupGridAdapter.OnPositionChangedListener() {
            @Override
            public void onPositionChanged(int src, int target) {
                // Keyed by source position, so a later move from the same source replaces the
                // earlier target.
                positionMap.put(src, target);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(GroupListInNoteSortCoverActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouplist_sortcover);
        initViews();
        initAdapter();
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Returns one object with the item's id, isFolder 0 for a group or 1 for a folder, and sort
     * equal to position. An item with a group counts as a group even if it also has a folder.
     */
    public String toSortJson(SortItem sortItem, int position) {
        JSONStringer jsonStringer = null;
        try {
            if (sortItem.getGroup() != null) {
                jsonStringer = new JSONStringer()
                        .object()
                        .key("id").value(sortItem.getGroup().getId())
                        .key("isFolder").value(0L)
                        .key("sort").value(position)
                        .endObject();
            } else {
                jsonStringer = new JSONStringer()
                        .object()
                        .key("id").value(sortItem.getFolder().getId())
                        .key("isFolder").value(1L)
                        .key("sort").value(position)
                        .endObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }

    public class SortInfo {

        public int start;
        public int end;
        public String text;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, GroupListInNoteSortCoverActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(GroupListInNoteSortCoverActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(GroupListInNoteSortCoverActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(GroupListInNoteSortCoverActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(GroupListInNoteSortCoverActivity.class.getName());
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Only btnLeft and btnRight are handled, and the NBS enter and exit calls bracket the
        // click handling.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRight:
                submitSort();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
