/*
 * A list row that binds one UploadFileInfo and reacts to upload callbacks keyed by upid. Each show
 * method first checks through shows that the upid belongs to the bound book, so callbacks meant
 * for another row are ignored. Start, finish and cancel also notify the event adapter with the
 * bound book, while waiting, paused and progress only change the state text. The child views are
 * looked up in onFinishInflate, so the row must be inflated from a layout with tvTitle, tvState
 * and tvDelete before reset or showInfo runs.
 */
package com.fanzhou.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.upload.entity.UploadFileInfo;
import com.fanzhou.R;

import cloud.zallario.ui.UploadActions;

/**
 * A row of the upload list: the file's title, the state of its upload and a delete option that
 * the list shows when the row is swiped. It follows its upload through UploadStateHelper and tells
 * the event adapter when the upload starts, finishes or is cancelled.
 */
public class UploadView extends LinearLayout {
    /**
     * This is the upload the row currently shows. It is null until setBook is called, and while it
     * is null every show method does nothing.
     */
    private UploadFileInfo book;
    private UploadActions.UploadEventListener eventAdapter;
    private OnDeleteListener onDeleteListener;
    private TextView titleView;
    private TextView stateView;
    private View deleteView;

    public interface OnDeleteListener {
        void onDelete(UploadFileInfo info);
    }

    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.tvTitle);
        stateView = findViewById(R.id.tvState);
        deleteView = findViewById(R.id.tvDelete);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A delete needs both a listener and a bound book, otherwise the tap does nothing.
                if (onDeleteListener != null && book != null) {
                    onDeleteListener.onDelete(book);
                }
            }
        });
    }

    public void setEventAdapter(UploadActions.UploadEventListener eventAdapter) {
        this.eventAdapter = eventAdapter;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public UploadFileInfo getBook() {
        return book;
    }

    public void setBook(UploadFileInfo book) {
        this.book = book;
    }

    /**
     * Clears the texts and hides the delete option but leaves the bound book in place.
     */
    public void reset() {
        titleView.setText("");
        stateView.setText("");
        deleteView.setVisibility(GONE);
    }

    public void showInfo(UploadFileInfo info) {
        titleView.setText(info.getTitle());
        // Only a finished upload (completed 1) gets a state text here; 0 and 2 leave the text
        // empty until a state callback arrives.
        stateView.setText(info.getCompleted() == 1 ? getContext().getString(R.string.cloud_upload_finished) : "");
    }

    private boolean shows(String upid) {
        // The match is by string equality, so a null upid argument never matches.
        return book != null && book.getUpid().equals(upid);
    }

    public void showWaiting(String upid) {
        if (shows(upid)) {
            stateView.setText(R.string.cloud_upload_waiting);
        }
    }

    public void showPausedState(String upid) {
        if (shows(upid)) {
            stateView.setText(R.string.cloud_upload_paused);
        }
    }

    public void showStarted(String upid) {
        if (shows(upid)) {
            stateView.setText(getContext().getString(R.string.cloud_upload_progress, 0));
            if (eventAdapter != null) {
                eventAdapter.onUploadStarted(book);
            }
        }
    }

    public void showProgress(String upid, long current, long total) {
        // A total of zero or less is skipped, because it would make the division below invalid.
        if (shows(upid) && total > 0) {
            // Multiplying before dividing keeps the percentage exact in long arithmetic; for
            // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
            stateView.setText(getContext().getString(R.string.cloud_upload_progress, (int) (current * 100 / total)));
        }
    }

    public void showFinished(String upid) {
        if (shows(upid)) {
            stateView.setText(R.string.cloud_upload_finished);
            if (eventAdapter != null) {
                eventAdapter.onUploadFinished(book);
            }
        }
    }

    public void showCancelled(String upid) {
        // A cancel changes no text; it only tells the adapter.
        if (shows(upid) && eventAdapter != null) {
            eventAdapter.onUploadCancelled(book);
        }
    }
}
