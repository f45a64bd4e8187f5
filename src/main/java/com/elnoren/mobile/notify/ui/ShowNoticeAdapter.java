/*
 * Adapter for the notice detail list. It lays out optional notice rows from the notice's reply
 * list, then one sort-bar row that holds the body view, then the base adapter's replies. getCount,
 * getItem and getItemViewType share this split, which depends on isRtf and showReplies. The body
 * view is built lazily in getView, so the visibility setters do nothing until that row has been
 * drawn.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.widget.NoticeBaseItem;
import com.elnoren.mobile.notify.widget.NoticeBodySecondItem;
import com.elnoren.mobile.notify.widget.ViewNoticeBody;

import app.shared.mobile.notice.ui.BaseNoticeAdapter;

import java.util.List;

/**
 * 通知详情的adapter
 */
public class ShowNoticeAdapter extends BaseNoticeAdapter {

    /**
     * Null until getView first builds the sort-bar row. Every setter checks it, and
     * updateVisibility relies on its callers having done that check.
     */
    public NoticeBodySecondItem noticeBodyItem;
    public TopicReplyOrder replyOrder;
    public ViewNoticeBody.NoticeBodyListener bodyListener;
    /**
     * When false, the base adapter's replies are left out of the count and the sort controls are
     * hidden.
     */
    public boolean showReplies = true;

    /**
     * Ordinals serve directly as view type ids and getViewTypeCount returns the number of
     * constants, so reordering or adding constants changes the ids.
     */
    public enum ItemType {
        TYPE_NOTICE,//通知实体
        TYPE_SORT_BAR,//排序按钮栏
        TYPE_REPLY,//评论
    }

    public ShowNoticeAdapter(Context context, List<TopicReply> list, OperationAuth operationAuth) {
        super(context,list,operationAuth);
    }

    @Override
    public void setNoticeInfo(NoticeInfo info){
        // noticeInfo must be set before the list asks for its count, because getCount dereferences
        // it.
        super.setNoticeInfo(info);
        if (noticeBodyItem != null){
            noticeBodyItem.setData(info);
            updateVisibility();
        }
    }

    public void setLoadAllVisibility(int visible){
        if (noticeBodyItem != null){
            noticeBodyItem.setLoadAllVisibility(visible);
        }
    }

    public void setPraisePanelVisibility(int visiable){
        if (noticeBodyItem != null){
            noticeBodyItem.setPraisePanelVisiable(visiable);
            updateVisibility();
        }
    }

    public void setShowReplies(boolean showReplies) {
        this.showReplies = showReplies;
    }

    public void setPraiseUserVisibility(int visiable){
        if (noticeBodyItem != null){
            noticeBodyItem.setRlPraiseUserVisibility(visiable);
        }
    }

    @Override
    public int getCount() {
        // Example: with isRtf 0, a reply list of 2, a base count of 3 and showReplies true, the
        // count is 2+1+3 = 6. With isRtf 1 the reply list is ignored and the count is 1+3 = 4.
        if (noticeInfo.getIsRtf() == 1) {
            return 1 + (showReplies ? super.getCount() : 0);
        } else {
            int replyCount = noticeInfo.getReply() == null ? 0 : noticeInfo.getReply().size();
            return replyCount + 1 + (showReplies ? super.getCount() : 0);
        }
    }

    @Override
    public Object getItem(int position) {
        int replyCount = noticeInfo.getReply() == null ? 0 : noticeInfo.getReply().size();
        // With isRtf 1 no notice rows come first, so the sort bar sits at position 0. In the 6-row
        // example, positions 0 and 1 are notices, position 2 is the sort bar with "" as its item,
        // and positions 3 to 5 map to base items 0 to 2.
        replyCount = noticeInfo.getIsRtf() == 1 ? 0 : replyCount;
        if (position < replyCount) {
            return noticeInfo.getReply().get(position);
        } else if (position == replyCount) {
            return "";
        } else {
            return super.getItem(position - replyCount - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int replyCount = noticeInfo.getReply() == null ? 0 : noticeInfo.getReply().size();
        replyCount = noticeInfo.getIsRtf() == 1 ? 0 : replyCount;
        if (position < replyCount) {//普通通知
            return ItemType.TYPE_NOTICE.ordinal();
        } else if (position == replyCount) {//分割条，显示排序按钮
            return ItemType.TYPE_SORT_BAR.ordinal();
        } else { //评论
            return ItemType.TYPE_REPLY.ordinal();
        }
    }

    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == ItemType.TYPE_NOTICE.ordinal()) {
            convertView = getNoticeView(position, convertView);
        } else if (type == ItemType.TYPE_SORT_BAR.ordinal()) {
            if (convertView == null) {
                noticeBodyItem = new NoticeBodySecondItem(parent.getContext());
                convertView = noticeBodyItem;
            }
            // A recycled view of this type is taken to be noticeBodyItem itself, so the field is
            // refreshed, not convertView.
            noticeBodyItem.setData(noticeInfo);
            // replyOrder is dereferenced here, so setReplyOrder must be called before this row is
            // drawn.
            noticeBodyItem.setReplyOrder(replyOrder.getOrders());
            noticeBodyItem.setNoticeBodyListener(bodyListener);
            // The sort controls need at least two base replies; with exactly one they stay hidden.
            if (showReplies && super.getCount() > 1) {
                setReplyOrderEnabled(true);
                setReplyOrderVisibility(View.VISIBLE);
            } else {
                setReplyOrderVisibility(View.GONE);
            }
            updateVisibility();
        } else if (type == ItemType.TYPE_REPLY.ordinal()) {
            convertView = super.getView(position, convertView, parent);
        }
        return convertView;
    }

    private void updateVisibility() {
        // Source type 1000 with replies hidden hides the whole body view; every other case shows
        // it.
        if (noticeInfo.getSourceType() == 1000 && !showReplies) {
            noticeBodyItem.setVisibility(View.GONE);
        } else {
            noticeBodyItem.setVisibility(View.VISIBLE);
        }
        if (noticeInfo.getSourceType() == 4000 || noticeInfo.getSourceType() == 4001 || noticeInfo.getSourceType() == 4002) {
            setPraiseUserVisibility(View.GONE);
        } else {
            // Example: a praise count of 0, one base reply and showReplies true give 1 > 1, which
            // is false, so the praise-user row is hidden.
            if (noticeInfo.getPraise_count() > 0 || (showReplies && super.getCount() > 1)) {
                setPraiseUserVisibility(View.VISIBLE);
            } else {
                setPraiseUserVisibility(View.GONE);
            }
        }
        updatePraiseState();
    }

    private void updatePraiseState() {
        if (praiseListener != null) {
            // The threshold here is more than zero replies, not more than one, so in the example
            // above the listener still gets true while the praise-user row stays hidden.
            if (noticeInfo.getPraise_count() > 0 || (showReplies && super.getCount() > 0)) {
                praiseListener.onPraiseChanged(true);
            } else {
                praiseListener.onPraiseChanged(false);
            }
        }
    }


    public void setReplyOrder(TopicReplyOrder order) {
        replyOrder = order;
    }

    public void setBodyListener(ViewNoticeBody.NoticeBodyListener listener) {
        bodyListener = listener;
    }

    public void setReplyOrderVisibility(int visiable) {
        if (noticeBodyItem != null) {
            // Changing the sort controls' visibility also re-runs updateVisibility, so binding the
            // sort bar in getView runs it twice.
            noticeBodyItem.setReplyOrderVisiable(visiable);
            updateVisibility();
        }
    }
    //获取通知的具体Item
    public View getNoticeView(int position, View convertView) {
        NoticeBaseItem item;
        if (convertView instanceof NoticeBaseItem) {
            item = (NoticeBaseItem) convertView;
        } else {
            item = new NoticeBaseItem(context);
        }
        // Positions before the sort bar hold entries of the notice's reply list, which are cast
        // here to NoticeInfo.
        NoticeInfo info = (NoticeInfo) getItem(position);
        if (info != null){
            item.setData(info);
        }
        return item;
    }

    public void applyReplyOrder(int orderId) {
        // setReplyOrder only stores the order object for the next bind; this instead pushes an
        // order id to the body view that is already built.
        if (noticeBodyItem != null){
            noticeBodyItem.setReplyOrder(orderId);
        }
    }

    public interface PraiseListener {
        void onPraiseChanged(boolean hasPraise);
    }

    public PraiseListener praiseListener;

    public void setPraiseListener(PraiseListener listener) {
        praiseListener = listener;
    }

    public void setReplyOrderEnabled(boolean enable){
        if (noticeBodyItem != null){
            noticeBodyItem.setReplyOrderEnable(enable);
        }
    }

}
