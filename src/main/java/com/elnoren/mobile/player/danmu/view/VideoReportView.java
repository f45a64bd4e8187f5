/*
 * Inflates a content text and a report button into this layout. setContent shows the barrage text,
 * and a tap on the report button calls the listener set by setOnReportListener, or does nothing
 * when none is set.
 */
package com.elnoren.mobile.player.danmu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Shows a barrage with a report button over the player.
 */
public class VideoReportView extends LinearLayout {
    private final TextView tvContent;
    /**
     * Null until setOnReportListener runs; the click reads it on each tap, so it can be replaced
     * or cleared at any time.
     */
    private OnReportListener onReportListener;

    public interface OnReportListener {
        void onReport();
    }

    public VideoReportView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_video_report, this, true);
        tvContent = findViewById(R.id.tv_report_content);
        findViewById(R.id.tv_report).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReportListener != null) {
                    onReportListener.onReport();
                }
            }
        });
    }

    public void setOnReportListener(OnReportListener onReportListener) {
        this.onReportListener = onReportListener;
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }
}
