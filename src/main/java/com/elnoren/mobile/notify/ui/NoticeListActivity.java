/*
 * On create it shows the stored notices at once under a loading text. Then, on the shared
 * executor, it fetches the received notices for the signed-in user and the course and saves them
 * when the result is 1. Back on the main thread it switches to the empty text and lists the store
 * again. The adapter is filled only from the store, never straight from the answer, so the screen
 * shows what was saved.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.base.json.JsonProvider;
import app.main.mobile.executor.ExecutorProvider;
import app.notice.db.NoticeDao;
import d.g.i.f.e.ApiUrls;
import shared.core.ui.base.BaseActivity;
import shared.tools.util.HttpUtils;

/**
 * The notices (of a course, extra "courseId"): the titles of the received notices kept on the device,
 * after keeping the signed-in user's received notices from the server (the kept ones when it fails).
 * A course's notices are kept with the course id as their tag.
 */
public class NoticeListActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;
    private TextView empty;
    private String courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notice_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.chat_menu_notice);
        courseId = getIntent().getStringExtra("courseId");
        ListView list = (ListView) findViewById(R.id.lvList);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        empty = (TextView) findViewById(R.id.tvEmpty);
        // Visible only while the list is empty; it becomes the empty-list text once the fetch
        // ends, whatever its outcome.
        empty.setText(R.string.notice_loading);
        list.setEmptyView(empty);
        // Lists the stored notices before the network answers.
        show();
        // Built on the main thread for the user signed in at creation; courseId is null when the
        // extra is absent.
        final String url = ApiUrls.getNoticeReceivedUrl(AccountManager.getInstance().getAccount().getPuid(), courseId);
        ExecutorProvider.getExecutor().execute(() -> {
            TData<List<NoticeInfo>> answer = null;
            try {
                answer = JsonProvider.getGson().fromJson(HttpUtils.getString(url),
                        new TypeToken<TData<List<NoticeInfo>>>() {
                        }.getType());
            } catch (RuntimeException e) {
                // not an answer: the kept notices stay
            }
            // Any other result, or a parse failure, skips saving, and the second listing shows the
            // same stored notices.
            if (answer != null && answer.getResult() == 1) {
                // Runs on the background thread, so the store is written off the main thread.
                NoticeDao.getInstance(this).saveAll(answer.getData());
            }
            // The adapter and views are touched only on the main thread.
            runOnUiThread(() -> {
                empty.setText(R.string.notice_list_empty);
                show();
            });
        });
    }

    private void show() {
        NoticeDao dao = NoticeDao.getInstance(this);
        // Clearing first means the second call replaces the first listing instead of appending to
        // it.
        adapter.clear();
        // Without a courseId it lists the received notices; with one, it lists the notices the
        // store returns for the course id as tag.
        for (NoticeInfo notice : TextUtils.isEmpty(courseId) ? dao.getReceivedNotices() : dao.getNoticesByTag("", "0", courseId)) {
            adapter.add(notice.getTitle());
        }
    }
}
