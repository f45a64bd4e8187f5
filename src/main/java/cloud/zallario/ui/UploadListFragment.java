/*
 * Shows the stored book upload records and lets the user resume, pause or delete each one.
 * onCreate reads the list from UploadManager once, and the adapter binds each row, itself an
 * UploadView, to one record. While that record's upload is running, the row is subscribed to
 * UploadStateHelper so it can show progress. Taps resume a record whose completed value is 2 or
 * pause one whose value is 0, and the swipe delete listener cancels a running upload, removes the
 * row and deletes the record. The fragment also serves as the UploadEventListener handed to each
 * row, and onUploadCancelled is its only event method that acts.
 */
package cloud.zallario.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.fanzhou.cloud.view.UploadView;
import com.fanzhou.widget.SwipeListView;
import com.google.inject.Inject;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.base.BaseFragment;
import app.common.dao.ShelfDao;
import app.common.upload.UploadStateHelper;
import app.cloud.adapter.BaseListAdapter;
import app.cloud.config.UploadUrlProvider;
import app.cloud.upload.manager.UploadManager;

import java.util.List;

@NBSInstrumented
public class UploadListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, UploadActions.UploadEventListener {
    public SwipeListView listView;
    public TextView titleView;
    public Button backButton;
    public List<UploadFileInfo> uploadList;
    public UploadItemAdapter adapter;
    public UploadManager uploadManager;
    public UploadHelper uploadHelper;

    @Inject
    public ShelfDao shelfDao;
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.equals(backButton)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public class UploadDeleteListener implements UploadView.OnDeleteListener {
        @Override
        public void onDelete(UploadFileInfo uploadInfo) {
            // A running upload is cancelled before its row and stored record are removed; a record
            // that is not uploading is just removed.
            if (UploadStateHelper.isUploading(uploadInfo.getUpid())) {
                uploadHelper.cancelUpload(uploadInfo.getUpid());
            }
            //关闭已打开标头项
            listView.closeOpenedItems();
            uploadList.remove(uploadInfo);
            adapter.notifyDataSetChanged();
            uploadManager.delete(uploadInfo.getUpid());
        }
    }

    public class UploadItemAdapter extends BaseListAdapter<UploadFileInfo> {

        public UploadActions.UploadEventListener eventListener;

        public UploadItemAdapter(Context context, List<UploadFileInfo> items) {
            super(context, items);
        }

        /**
         * Rows are recycled, so a view may still hold another record. It is rebound only when it
         * holds none or one with a different upid, which avoids resetting the row and registering
         * its listener again on each redraw of the same record.
         */
        public void bindItem(View view, Context context, int position) {
            UploadFileInfo fileInfo = dataList.get(position);
            UploadView uv = (UploadView) view;
            uv.setEventAdapter(eventListener);
            UploadFileInfo uploadInfoInView = uv.getBook();
            if (uploadInfoInView == null || !fileInfo.getUpid().equals(uploadInfoInView.getUpid())) {
                bindUpload(fileInfo, uv);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // No holder is kept because the row view itself is the UploadView; the layout's root
            // must be one, or the cast in bindItem fails.
            int layoutId = UploadListFragment.this.getLayoutId("cloud_zallario_item");
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(layoutId, null);
            }
            bindItem(view, context, position);
            return view;
        }

        private void bindUpload(UploadFileInfo fileInfo, UploadView uv) {
            // Before reuse, the view is unregistered from the previous record's running upload, so
            // that upload's progress no longer reaches a row now showing another record.
            UploadFileInfo uploadInfoInView = uv.getBook();
            // 清除上一本书关联的listener
            if (uploadInfoInView != null) {
                String upid = uploadInfoInView.getUpid();
                if (UploadStateHelper.isUploading(upid)) {
                    UploadStateHelper.removeListener(upid, uv);
                }
            }
            uv.reset();
            // 绑定当前的书
            uv.setBook(fileInfo);
            uv.showInfo(fileInfo);
            uv.setOnDeleteListener(new UploadDeleteListener());
            String upid = String.valueOf(fileInfo.getUpid());
            // A running upload registers the row for progress; otherwise a completed value other
            // than 1 shows the paused state, and 1 shows neither. The waiting check is separate
            // and can apply on top of either case.
            if (UploadStateHelper.isUploading(upid)) {
                UploadStateHelper.addListener(upid, uv);
            } else if (fileInfo.getCompleted() != 1) {
                uv.showPausedState(upid);
            }
            if (UploadStateHelper.isWaiting(upid)) {
                uv.showWaiting(upid);
            }
        }

        /**
         * onCreateView passes the fragment itself here, and bindItem hands it to every row.
         */
        public void setEventAdapter(UploadActions.UploadEventListener eventListener) {
            this.eventListener = eventListener;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(UploadListFragment.class.getName());
        super.onCreate(savedInstanceState);
        uploadHelper = new UploadHelper();
        uploadHelper.init(getActivity());
        uploadManager = UploadManager.getInstance(getActivity());
        // Loaded once, before onCreateView builds the adapter on this same list; deletes later
        // edit it in place.
        uploadList = uploadManager.getUploadList(UploadFileInfo.bookType);
        NBSFragmentSession.fragmentOnCreateEnd(UploadListFragment.class.getName());
    }

    @Override
    public void onDestroy() {
        // Released before the superclass call, pairing with the init in onCreate.
        uploadHelper.release();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(UploadListFragment.class.getName(), "com.fanzhou.cloud.upload.UploadListFragment", container);
        View view = inflater.inflate(getLayoutId("cloud_swipelist"), null);
        bindViews(view);
        adapter = new UploadItemAdapter(getActivity(), uploadList);
        adapter.setEventAdapter(this);
        listView.setSwipeMode(SwipeListView.DEFAULT_SWIPE_MODE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(UploadListFragment.class.getName(), "com.fanzhou.cloud.upload.UploadListFragment");
        return view;
    }

    public void bindViews(View view) {
        listView = (SwipeListView) findView(view, getViewId("lvContent"));
        backButton = (Button) findView(view, getViewId("btnBack"));
        titleView = (TextView) findView(view, getViewId("tvTitle"));
        View btnDone = findView(view, getViewId("btnDone"));
        // Neither the done button nor the progress view is used, since the list is already loaded
        // in onCreate.
        btnDone.setVisibility(View.GONE);
        View waitView = findView(view, getViewId("pbWait"));
        waitView.setVisibility(View.GONE);
        titleView.setText(getStringByName("cloud_zallario_list"));
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // The record is read from the row view rather than from uploadList by position. A
        // completed value of 2 restarts the upload with a fresh upload URL and this row as the
        // progress view, 0 pauses it, and any other value does nothing.
        UploadView uv = (UploadView) view;
        UploadFileInfo uploadInfo = uv.getBook();
        if (uploadInfo.getCompleted() == 2) {
            uploadInfo.setUploadUrl(UploadUrlProvider.getUploadUrl());
            uploadHelper.upload(uploadManager, uploadInfo, uv);
        } else if (uploadInfo.getCompleted() == 0) {
            uploadHelper.pauseUpload(uploadInfo.getUpid());
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Selection callbacks are accepted and ignored.
     */
    @Override
    public void removeSelectionCallback(UploadActions.SelectionCallback callback) {
    }

    @Override
    public void setSelectionCallback(UploadActions.SelectionCallback callback) {
    }

    @Override
    public void onUploadCancelled(UploadFileInfo info) {
        uploadHelper.cancelUpload(info.getUpid());
        uploadManager.delete(info.getUpid());
    }

    /**
     * Start and finish events take no action here.
     */
    @Override
    public void onUploadFinished(UploadFileInfo info) {
    }

    @Override
    public void onUploadStarted(UploadFileInfo info) {
    }

    /**
     * These lifecycle overrides only wrap the superclass call with instrumentation session calls.
     */
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(UploadListFragment.class.getName(), isVisible());
        super.onPause();
    }

    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(UploadListFragment.class.getName(), "com.fanzhou.cloud.upload.UploadListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(UploadListFragment.class.getName(), "com.fanzhou.cloud.upload.UploadListFragment");
    }

    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(UploadListFragment.class.getName(), "com.fanzhou.cloud.upload.UploadListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(UploadListFragment.class.getName(), "com.fanzhou.cloud.upload.UploadListFragment");
    }
}
