/*
 * Inflates a title, sender and content view into a vertical layout and fills them from a
 * NoticeInfo; the nested listener type is how NoticeBodySecondItem reports its bar's taps.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;

/**
 * A notice's title, sender and text.
 */
public class ViewNoticeBody extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvSender;
    private final TextView tvContent;

    public ViewNoticeBody(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The views are looked up only after inflation has attached them to this layout.
        inflate(context, R.layout.view_notice_body, this);
        tvTitle = (TextView) findViewById(R.id.tvNoticeTitle);
        tvSender = (TextView) findViewById(R.id.tvNoticeSender);
        tvContent = (TextView) findViewById(R.id.tvNoticeContent);
    }

    /**
     * info must not be null; each call replaces the previous texts, so one view can be reused for
     * another notice.
     */
    public void setData(NoticeInfo info) {
        tvTitle.setText(info.getTitle());
        tvSender.setText(info.getCreaterName());
        tvContent.setText(info.getContent());
    }

    /**
     * Hears the controls under a notice's body.
     */
    public interface NoticeBodyListener {
        void onLoadAll();

        void onPraise();

        void onReplyOrder();
    }
}
