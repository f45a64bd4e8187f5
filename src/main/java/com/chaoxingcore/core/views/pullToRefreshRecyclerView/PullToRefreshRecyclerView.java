/*
 * Wraps a RecyclerView in a SwipeRefreshLayout. The content is a vertical layout: a frame holding
 * the list, with the empty view laid over it, takes all spare height above a footer frame that
 * shows only while more is loading. A scroll listener asks for the next page when the user scrolls
 * down to the last row. loadingMore then blocks further requests until stopLoadingMore is called,
 * and hasMore, set through setLoadMoreState, stops them for good. The empty view follows the
 * adapter's item count through a data observer.
 */
package com.chaoxingcore.core.views.pullToRefreshRecyclerView;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.core.refresh.footer.LoadMoreFooterBase;
import app.core.refresh.listener.RefreshListener;

/**
 * A list that refreshes when pulled down and asks for more when scrolled to its last row, with a
 * footer while more loads and a view of its own when empty.
 */
public class PullToRefreshRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private final FrameLayout listFrame;
    private final FrameLayout footerFrame;
    private View emptyView;
    private LoadMoreFooterBase footer;
    private PagingableListener pagingableListener;
    private RefreshListener refreshListener;
    /**
     * 0 by default, so any list may page.
     */
    private int loadMoreCount;
    /**
     * Starts true, so the first scroll to the end asks for more.
     */
    private boolean hasMore = true;
    /**
     * Set when a page is requested and cleared only by stopLoadingMore; if that is never called,
     * no further page is asked for.
     */
    private boolean loadingMore;

    public interface PagingableListener {
        void onLoadMoreItems();
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        listFrame = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        listFrame.addView(recyclerView);
        // Height 0 with weight 1 gives the list frame all the height the footer leaves.
        content.addView(listFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerFrame = new FrameLayout(context);
        footerFrame.setVisibility(GONE);
        content.addView(footerFrame);
        // The swipe layout drives this one LinearLayout as its content child.
        addView(content);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                int count = view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
                // Only downward scrolls trigger, and only with a LinearLayoutManager or a
                // subclass. For example, with loadMoreCount 20 and 20 items, seeing row 19 asks
                // for more; with 15 items it never does.
                if (dy > 0 && !loadingMore && hasMore && count >= loadMoreCount
                        && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == count - 1) {
                    loadingMore = true;
                    footerFrame.setVisibility(VISIBLE);
                    // The pagingable listener takes precedence. With neither listener set, the
                    // footer still shows and loadingMore stays set.
                    if (pagingableListener != null) {
                        pagingableListener.onLoadMoreItems();
                    } else if (refreshListener != null) {
                        refreshListener.onLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public boolean canChildScrollUp() {
        // The list sits inside frames rather than being the direct child, so the swipe layout asks
        // here; a pull starts a refresh only when the list is at its top.
        return recyclerView.canScrollVertically(-1);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * A list shorter than this has no more to load.
     */
    public void setLoadMoreCount(int count) {
        this.loadMoreCount = count;
    }

    public void setLoadMoreFooter(LoadMoreFooterBase footer) {
        this.footer = footer;
        footerFrame.removeAllViews();
        // The footer's visibility is driven through its frame, so it shows only while a page is
        // loading.
        footerFrame.addView(footer);
    }

    public void setLoadmoreString(String text) {
        if (footer != null) {
            footer.setLoadingText(text);
        }
    }

    public void setSwipeEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Asked for more when no {@link PagingableListener} is set.
     */
    public void setRefreshListListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setPagingableListener(PagingableListener listener) {
        this.pagingableListener = listener;
    }

    public void setEmptyView(View view) {
        if (emptyView != null) {
            // The old empty view is removed first, so only one is ever stacked over the list.
            listFrame.removeView(emptyView);
        }
        emptyView = view;
        listFrame.addView(view);
        updateEmptyView();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        // The empty view is rechecked whenever the adapter reports onChanged, as after
        // notifyDataSetChanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // No adapter counts as empty.
            emptyView.setVisibility(adapter == null || adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    public void stopLoadingMore() {
        // Call this after every page, whatever its result, or paging stops.
        loadingMore = false;
        footerFrame.setVisibility(GONE);
    }

    /**
     * Whether scrolling to the last row asks for more.
     */
    public void setLoadMoreState(boolean hasMore, boolean showNoMore) {
        this.hasMore = hasMore;
    }

    public void scrollToPosition(int position) {
        // Negative positions are ignored rather than passed to the list.
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
    }
}
