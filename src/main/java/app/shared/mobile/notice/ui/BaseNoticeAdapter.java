package app.shared.mobile.notice.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

/**
 * The reply rows of a notice's detail: the replier's name over the reply. A subclass that puts
 * rows of its own in front maps positions in getItem; getView reads its reply through getItem.
 */
public class BaseNoticeAdapter extends BaseAdapter {
    protected Context context;
    protected NoticeInfo noticeInfo;
    protected List<TopicReply> list;
    protected OperationAuth operationAuth;

    public BaseNoticeAdapter(Context context, List<TopicReply> list, OperationAuth operationAuth) {
        this.context = context;
        this.list = list;
        this.operationAuth = operationAuth;
    }

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TopicReply reply = (TopicReply) getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(reply.getCreaterName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(reply.getContent());
        return convertView;
    }
}
