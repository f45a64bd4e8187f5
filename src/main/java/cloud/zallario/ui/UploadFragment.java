/*
 * Lets the user pick local book files and queue them for upload. onCreate obtains the shared
 * UploadManager and an UploadHelper, then onCreateView builds the list and calls loadBooks, whose
 * background loader fills uploadList while a progress view is shown. uploadList is the same list
 * object the nested adapter displays, and the adapter's set of selected positions indexes into it.
 * Taps, select-all and clear all edit that set and then call updateButtons. uploadSelected turns
 * the selection into upload records, starts each upload, drops those items from the list and opens
 * the upload list screen.
 */
package cloud.zallario.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.elnoren.upload.entity.UploadFileInfo;
import com.fanzhou.cloud.upload.UploadListActivity;
import com.google.inject.Inject;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.common.base.BaseFragment;
import app.common.base.ResourceUtil;
import app.common.dao.BookDao;
import app.common.dao.ShelfDao;
import app.cloud.adapter.BaseListAdapter;
import app.cloud.upload.manager.UploadManager;
import app.cloud.task.AsyncCallback;
import app.base.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fields are filled in a fixed order: uploadManager and uploadHelper in onCreate, the views in
 * bindViews, then uploadList and adapter in onCreateView; the injected DAOs are only handed on to
 * the loader.
 */
@NBSInstrumented
public class UploadFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public TextView titleView;
    public Button backButton;
    public Button submitButton;
    public Button cancelButton;
    public Button uploadButton;
    public ListView listView;
    public View waitView;
    public UploadFileAdapter adapter;
    public List<UploadFileInfo> uploadList;
    public UploadManager uploadManager;

    public UploadHelper uploadHelper;
    public NBSTraceUnit _nbs_trace;

    @Inject
    public ShelfDao shelfDao;

    @Inject
    public BookDao bookDao;

    /**
     * Needs uploadManager from onCreate and both injected DAOs, and its callback writes into
     * uploadList and adapter, so it must run after onCreateView has created them. Results are
     * appended rather than replacing the list, so a second call would add a second batch of rows.
     */
    public void loadBooks() {
        UploadFileLoader task = new UploadFileLoader(getActivity());
        task.setShelfDao(shelfDao);
        task.setBookDao(bookDao);
        task.setUploadManager(uploadManager);
        task.setCallback(new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                // The load finishes asynchronously, so all view work is skipped if by then the
                // activity is gone or finishing or the fragment is detached.
                if (UploadFragment.this.getActivity() != null && !UploadFragment.this.getActivity().isFinishing()
                        && !UploadFragment.this.isDetached()) {
                    // A null result still hides the wait view and refreshes the buttons, leaving
                    // the list empty and the select button disabled.
                    if (result != null) {
                        List list = (List) result;
                        // uploadList is the adapter's backing list, so appending here and
                        // notifying is enough to show the new rows.
                        uploadList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    updateButtons();
                    waitView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // Shown before the load starts and hidden again only in the guarded branch of
                // onPostExecute.
                waitView.setVisibility(View.VISIBLE);
            }
        });
        task.start(new Void[]{});
    }
    
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.equals(backButton)) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (v.equals(submitButton)) {
            // The select button toggles: when every row is selected it clears the selection,
            // otherwise it selects all, and updateButtons then swaps its label to match.
            if (adapter.isAllSelected()) {
                clearSelection();
            } else {
                selectAllItems();
            }
        } else if (v.equals(cancelButton)) {
            getActivity().finish();
        } else if (v.equals(uploadButton)) {
            uploadSelected();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(UploadFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Taken here, before onCreateView runs, because loadBooks passes uploadManager to the
        // loader.
        uploadManager = UploadManager.getInstance(getActivity());
        uploadHelper = new UploadHelper();
        uploadHelper.init(getActivity());
        NBSFragmentSession.fragmentOnCreateEnd(UploadFragment.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(UploadFragment.class.getName(), "com.fanzhou.cloud.upload.UploadFragment", container);
        View view = inflater.inflate(getLayoutId("cloud_zallario_files"), null);
        bindViews(view);
        // A fresh list each time the view is created, so a recreated view starts empty and is
        // filled again by loadBooks.
        uploadList = new ArrayList<UploadFileInfo>();
        adapter = new UploadFileAdapter(getActivity(), uploadList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadBooks();
        NBSFragmentSession.fragmentOnCreateViewEnd(UploadFragment.class.getName(), "com.fanzhou.cloud.upload.UploadFragment");
        return view;
    }

    public void bindViews(View view) {
        listView = (ListView) findView(view, getViewId("lvContent"));
        backButton = (Button) findView(view, getViewId("btnBack"));
        titleView = (TextView) findView(view, getViewId("tvTitle"));
        submitButton = (Button) findView(view, getViewId("btnSubmit"));
        cancelButton = (Button) findView(view, getViewId("btnCancelUpload"));
        uploadButton = (Button) findView(view, getViewId("btnUpload"));
        // This screen has no done button, so the layout's one is hidden.
        View btnDone = findView(view, getViewId("btnDone"));
        btnDone.setVisibility(View.GONE);
        waitView = findView(view, getViewId("pbWait"));
        titleView.setText(getStringByName("cloud_zallario_book"));
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(this);
        submitButton.setText(getStringByName("selectAll"));
        submitButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // Toggling, redrawing and then updating the buttons keeps the select label in step;
        // tapping the last unselected row makes isAllSelected true and the label reads
        // unselectAll.
        adapter.toggleSelection(position);
        adapter.notifyDataSetChanged();
        updateButtons();
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * Keeps the selection as a set of row positions, not items, so the set only matches the rows
     * while the list order is unchanged.
     */
    public class UploadFileAdapter extends BaseListAdapter<UploadFileInfo> {
        public Set<Integer> selectedPositions = new HashSet<Integer>();

        public UploadFileAdapter(Context context, List<UploadFileInfo> items) {
            super(context, items);
        }

        public class ViewHolder {
            public ImageView coverView;
            public TextView titleView;
            public TextView sizeView;
            public ImageView stateView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated once and their child views cached in a ViewHolder tag;
                // recycled rows reuse that holder.
                convertView = inflater.inflate(UploadFragment.this.getLayoutId("cloud_file_list_item"), null);
                holder.coverView = (ImageView) UploadFragment.this.findView(convertView, UploadFragment.this.getViewId("ivCover"));
                holder.titleView = (TextView) UploadFragment.this.findView(convertView, UploadFragment.this.getViewId("tvTitle"));
                holder.sizeView = (TextView) UploadFragment.this.findView(convertView, UploadFragment.this.getViewId("tvSize"));
                holder.stateView = (ImageView) UploadFragment.this.findView(convertView, UploadFragment.this.getViewId("ivState"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            UploadFileInfo uploadItem = (UploadFileInfo) getItem(position);
            holder.titleView.setText(uploadItem.getTitle());
            // Every row gets the same selector drawable, and its selected state shows whether the
            // position is in the selection set.
            holder.stateView.setImageResource(UploadFragment.this.getDrawableId("bookshelf_selector"));
            holder.stateView.setSelected(selectedPositions.contains(position));
            setCoverImage(holder, uploadItem);

            // The size is read from the file on disk each time the row is drawn; a missing file
            // has length 0 and shows 0B.
            File file = new File(uploadItem.getLocalPath());
            holder.sizeView.setText(formatSize(file.length()));

            return convertView;
        }

        private void setCoverImage(ViewHolder holder, UploadFileInfo uploadItem) {
            // The icon follows the code Book.getBookType gives for the file's extension; any code
            // other than the four listed, including -1 for no file or no extension, gets the same
            // icon as case 1.
            int fileType = getFileType(new File(uploadItem.getLocalPath()));
            // book types as returned by Book.getBookType
            switch(fileType) {
                case 1:
                    holder.coverView.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_epub"));
                    break;
                  case 6:
                    holder.coverView.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_word"));
                    break;
                  case 4:
                      holder.coverView.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_txt"));
                      break;
                case 12:
                    holder.coverView.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_pdf"));
                    break;
                default:
                    holder.coverView.setImageResource(UploadFragment.this.getDrawableId("cloud_ic_epub"));
                    break;
            }
        }

        private int getFileType(File file) {
            // Directories and missing paths yield -1. The extension keeps its leading dot and
            // starts at the last dot, so a.pdf passes .pdf and a.tar.gz passes .gz.
            if (file.isFile()) {
                String fileName = file.getName();
                int postfixPos = fileName.lastIndexOf('.');
                if (postfixPos > -1) {
                    String postfix = fileName.substring(postfixPos);
                    return Book.getBookType(postfix);
                }
            }
            return -1;
        }

        public boolean isAllSelected() {
            // An empty selection is never all-selected, even on an empty list, so the label then
            // stays selectAll. Otherwise the counts are compared: 3 selected of 3 rows is true, 2
            // of 3 is false.
            if (selectedPositions.size() == 0) {
                return false;
            } else if (selectedPositions.size() == getCount()) {
                return true;
            }
            return false;
        }

        /**
         * Flips one position in or out of the selection; because the store is a set, a position is
         * never held twice.
         */
        public void toggleSelection(int pos) {
            if (selectedPositions.contains(pos)) {
                selectedPositions.remove(Integer.valueOf(pos));
            } else {
                selectedPositions.add(pos);
            }
        }

        /**
         * Adds every position from 0 to getCount()-1; positions already selected are unaffected
         * since the set ignores duplicates.
         */
        public void selectAll() {
            for (int i = 0; i < getCount(); i++) {
                selectedPositions.add(i);
            }
        }

        /**
         * Returns the field itself, not a copy, so clearSelection and uploadSelected change the
         * selection directly through it.
         */
        public Set<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        /**
         * Formats a byte count with one truncated decimal digit in 1024-based units. 500 gives
         * 500B; 1536 gives 1 plus 512*10/1024=5, so 1.5KB; 2621440 gives 2 plus
         * 524288*10/1048576=5, so 2.5MB. Digits are cut, not rounded: 1023 stays 1023B and 2047
         * shows 1.9KB.
         */
        public String formatSize(long size) {
            String result = null;
            long kbSize = size / 1024;
            long mbSize;
            long remSize;
            if (kbSize > 0) {
                mbSize = size / 1024 / 1024;
                if (mbSize > 0) {// M
                    remSize = (size % (1024 * 1024)) * 10 / (1024 * 1024);
                    result = mbSize + "." + remSize + "MB";
                } else {// K
                    remSize = (size % 1024) * 10 / 1024;
                    result = kbSize + "." + remSize + "KB";
                }
            } else {// B
                result = size + "B";
            }
            return result;
        }
    }

    /**
     * Enables the select button only when there are rows, and labels it by whether everything is
     * selected; it is called after each change to the list or the selection.
     */
    private void updateButtons() {
        if (uploadList.size() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }

        if (!adapter.isAllSelected()) {
            submitButton.setText(getStringByName("selectAll"));
        } else {
            submitButton.setText(getStringByName("unselectAll"));
        }
    }

    private void selectAllItems() {
        adapter.selectAll();
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    private void clearSelection() {
        adapter.getSelectedPositions().clear();
        adapter.notifyDataSetChanged();
        updateButtons();
    }

    private void uploadSelected() {
        List<UploadFileInfo> selectedItems;
        int size = adapter.getSelectedPositions().size();
        // With nothing selected it only shows a toast and stays on this screen.
        if (size == 0) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ToastUtils.showToast(activity, getStringByName("cloud_please_select_book_to_upload"));
            }
            return;
        }
        // Items are collected first because positions index uploadList, and removing items while
        // reading positions would shift the indices still to be read. The set is unordered, so
        // items are queued in set iteration order, not necessarily in row order.
        selectedItems = new ArrayList<UploadFileInfo>();
        for (Integer i : adapter.getSelectedPositions()) {
            selectedItems.add(uploadList.get(i));
        }
        for (UploadFileInfo uploadInfo : selectedItems) {
            // An existing record with the same upid is deleted before the insert, so sending a
            // file again replaces its record instead of adding a second one.
            if (uploadManager.exists(uploadInfo.getUpid())) {
                uploadManager.delete(uploadInfo.getUpid());
            }
            uploadManager.insert(uploadInfo);
            // No row view is passed, as this item is removed from the list on the next line.
            uploadHelper.upload(uploadManager, uploadInfo, null);
            uploadList.remove(uploadInfo);
            // The selection is cleared because removals shift the positions it holds; after the
            // first pass it is already empty.
            adapter.getSelectedPositions().clear();
            adapter.notifyDataSetChanged();
        }
        updateButtons();
        Activity activity = getActivity();
        if (activity != null) {
            // Opens the upload list screen with a slide-in transition; this activity is not
            // finished.
            Intent uploadListIntent = new Intent(activity, UploadListActivity.class);
            activity.startActivity(uploadListIntent);
            activity.overridePendingTransition(ResourceUtil.getAnimId(activity, "slide_in_right"), ResourceUtil.getAnimId(activity, "scale_out_left"));
        }
    }

    /**
     * These lifecycle overrides only wrap the superclass call with instrumentation session calls.
     */
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(UploadFragment.class.getName(), isVisible());
        super.onPause();
    }

    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(UploadFragment.class.getName(), "com.fanzhou.cloud.upload.UploadFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(UploadFragment.class.getName(), "com.fanzhou.cloud.upload.UploadFragment");
    }

    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(UploadFragment.class.getName(), "com.fanzhou.cloud.upload.UploadFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(UploadFragment.class.getName(), "com.fanzhou.cloud.upload.UploadFragment");
    }
}
