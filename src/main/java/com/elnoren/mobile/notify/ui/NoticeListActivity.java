package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

import app.notice.db.NoticeDao;
import shared.core.ui.base.BaseActivity;

/**
 * The notices (of a course, extra "courseId"): the titles of the received notices kept on the device.
 */
public class NoticeListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notice_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.chat_menu_notice);
        List<String> titles = new ArrayList<>();
        for (NoticeInfo notice : NoticeDao.getInstance(this).getReceivedNotices()) {
            titles.add(notice.getTitle());
        }
        ListView list = (ListView) findViewById(R.id.lvList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        TextView empty = (TextView) findViewById(R.id.tvEmpty);
        empty.setText(R.string.notice_list_empty);
        list.setEmptyView(empty);
    }
}
