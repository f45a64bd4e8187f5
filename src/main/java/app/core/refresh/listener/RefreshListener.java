/*
 * Callbacks that a refreshing list fires for a reload and for the next page.
 */
package app.core.refresh.listener;

/**
 * Hears that a list asks for its first page again, or for the next one.
 */
public interface RefreshListener {

    void onRefresh();

    void onLoadMore();
}
