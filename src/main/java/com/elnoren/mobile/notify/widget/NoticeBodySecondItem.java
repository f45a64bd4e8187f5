/*
 * Shows a notice body with a bar of controls below it, both in one vertical layout. setData fills
 * both parts from one NoticeInfo. Taps on load all, praise and reply order go to the listener set
 * by setNoticeBodyListener, and until one is set, taps do nothing.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;

/**
 * A notice's body with the bar under it: load all, praise, the praise count and the reply order.
 */
public class NoticeBodySecondItem extends LinearLayout implements View.OnClickListener {
    private final ViewNoticeBody body;
    private final TextView tvLoadAll;
    private final TextView tvPraise;
    private final TextView tvPraiseUser;
    private final TextView tvReplyOrder;
    /**
     * Null until setNoticeBodyListener runs; onClick checks it on every tap.
     */
    private ViewNoticeBody.NoticeBodyListener listener;

    public NoticeBodySecondItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        body = new ViewNoticeBody(context);
        addView(body);
        // Inflating with this as root appends the bar after body, so the body sits on top; the
        // lookups below need this step to have run.
        inflate(context, R.layout.view_notice_body_second, this);
        tvLoadAll = (TextView) findViewById(R.id.tvLoadAll);
        tvPraise = (TextView) findViewById(R.id.tvPraise);
        tvPraiseUser = (TextView) findViewById(R.id.tvPraiseUser);
        tvReplyOrder = (TextView) findViewById(R.id.tvReplyOrder);
        tvLoadAll.setOnClickListener(this);
        tvPraise.setOnClickListener(this);
        tvReplyOrder.setOnClickListener(this);
    }

    public void setData(NoticeInfo info) {
        body.setData(info);
        // info must not be null; the praise count is passed as the format argument of
        // notice_praise_count.
        tvPraiseUser.setText(getResources().getString(R.string.notice_praise_count, info.getPraise_count()));
    }

    public void setLoadAllVisibility(int visibility) {
        tvLoadAll.setVisibility(visibility);
    }

    public void setPraisePanelVisiable(int visibility) {
        tvPraise.setVisibility(visibility);
    }

    public void setRlPraiseUserVisibility(int visibility) {
        tvPraiseUser.setVisibility(visibility);
    }

    /**
     * @param orderId 0 oldest first, 1 newest first
     */
    public void setReplyOrder(int orderId) {
        // Only 1 picks newest first; 0 and any other value show oldest first.
        tvReplyOrder.setText(orderId == 1 ? R.string.notice_reply_newest_first : R.string.notice_reply_oldest_first);
    }

    public void setNoticeBodyListener(ViewNoticeBody.NoticeBodyListener listener) {
        this.listener = listener;
    }

    public void setReplyOrderVisiable(int visibility) {
        tvReplyOrder.setVisibility(visibility);
    }

    public void setReplyOrderEnable(boolean enable) {
        // A disabled TextView delivers no clicks, so onReplyOrder stops firing.
        tvReplyOrder.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == tvLoadAll) {
            listener.onLoadAll();
        } else if (v == tvPraise) {
            listener.onPraise();
        } else {
            // Only the three bar views were given this listener, so the remaining case is the
            // reply order view.
            listener.onReplyOrder();
        }
    }
}
