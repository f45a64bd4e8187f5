/*
 * Works as the load-more view of a SwipeRecyclerView. The list calls onLoading, onLoadFinish,
 * onWaitToLoadMore and onLoadError, and each of these sets the text and whether the last load
 * failed. A tap then goes one of two ways: after an error it goes to the owner's OnReloadListener,
 * and otherwise to the list's own LoadMoreListener, kept from onWaitToLoadMore.
 */
package com.elnoren.mobile.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The foot of a list that loads more: shows the loading state; after a failed load a tap asks the
 * listener to reload.
 */
public class LoadMoreFooter extends TextView implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {
    private OnReloadListener listener;
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;
    private boolean failed;

    public interface OnReloadListener {
        void onReload();
    }

    public LoadMoreFooter(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // Converts 12dp to pixels, for example 36 pixels at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setOnClickListener(this);
    }

    public void setListener(OnReloadListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onLoading() {
        // Any new load or finish clears the failure, so a later tap goes back to plain load-more.
        failed = false;
        setText(R.string.home_loading_more);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        failed = false;
        // dataEmpty is not used; only hasMore picks the text.
        setText(hasMore ? R.string.home_load_more : R.string.home_no_more);
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setText(R.string.home_load_more);
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        failed = true;
        setText(R.string.home_load_failed);
    }

    @Override
    public void onClick(View v) {
        // A failure with no reload listener falls through to the list's load-more listener, if
        // there is one.
        if (failed && listener != null) {
            listener.onReload();
        } else if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}
