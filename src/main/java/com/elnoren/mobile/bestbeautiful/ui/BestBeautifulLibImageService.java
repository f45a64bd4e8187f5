/*
 * Holds per-source image lists for a bound gallery and extends the ranking list when asked. A
 * caller hands a list in with loadItems, and getItems returns it; for the ranking source it falls
 * back to the static list that BriraLinRankingFragment keeps. loadMore fetches on a new thread and
 * then posts back to the main looper, where the joined list replaces the stored one and that
 * source's listener is told. The loading set lets only one fetch per source run at a time.
 */
package com.elnoren.mobile.bestbeautiful.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.elnoren.mobile.bestbeautiful.BriraLinInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.briralin.ranking.BriraLinRankingFragment;
import app.briralin.ranking.BriraLinRankingFragment2;
import app.client.core.bestlibs.BestLibsDataLoader;
import d.g.i.f.e.ApiUrls;

/**
 * Keeps the image lists that the gallery (BestBeautifulLibImageActivity) pages through, one per
 * source ("from"), and loads more of the ranking. The one binder is both an ImageBinder (the
 * gallery) and a ServiceBinder (the ranking, which hands in its list).
 */
public class BestBeautifulLibImageService extends Service {
    private final Map<String, List<Map<String, BriraLinInfo>>> lists = new HashMap<>();
    private final Map<String, OnDataChangedListener> listeners = new HashMap<>();
    /**
     * Holds the sources that have a fetch in flight; loadMore adds to it before starting and the
     * posted result removes it.
     */
    private final Set<String> loading = new HashSet<>();
    /**
     * Load results are posted here, so the maps are written and onDataChanged is called on the
     * main looper's thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ServiceBinder binder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public class ImageBinder extends Binder {

        /**
         * The list handed in under the source; for the ranking, else the list that
         * BriraLinRankingFragment shows; never null.
         */
        public List<Map<String, BriraLinInfo>> getItems(String from) {
            List<Map<String, BriraLinInfo>> items = lists.get(from);
            // The static list is used only for the ranking source, and only while nothing has been
            // handed in under it.
            if (items == null && BriraLinRankingFragment2.FROM_RANKING.equals(from)) {
                items = BriraLinRankingFragment.rankingList;
            }
            // The empty fallback list is not stored, so adding to it changes nothing the service
            // holds.
            return items == null ? new ArrayList<Map<String, BriraLinInfo>>() : items;
        }

        public void setOnDataChangedListener(String from, OnDataChangedListener listener) {
            listeners.put(from, listener);
        }

        /**
         * Loads the ranking's items after those held: page 2 with the held count as page size.
         * The longer list replaces the held one (the list handed in stays as it is) and the
         * listener hears of it.
         */
        public void loadMore(final String from) {
            // Set.add returns false when the source is already present, so a second call during a
            // fetch is ignored; sources other than the ranking never load.
            if (!BriraLinRankingFragment2.FROM_RANKING.equals(from) || !loading.add(from)) {
                return;
            }
            final List<Map<String, BriraLinInfo>> current = getItems(from);
            // With 20 items held, the arguments are (2, 20): the second page at a page size of 20,
            // which is the 20 items after the held ones.
            final String url = String.format(ApiUrls.URL_BEST_LIBS_RANKING, 2, current.size());
            new Thread() {
                @Override
                public void run() {
                    // The new list starts empty; if the loader adds nothing, the stored list and
                    // the listener are left as they were.
                    final List<Map<String, BriraLinInfo>> more = new ArrayList<>();
                    BestLibsDataLoader.load(url, more);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The source is cleared before the empty check, so a fetch that
                            // brought nothing does not block the next try.
                            loading.remove(from);
                            if (more.isEmpty()) {
                                return;
                            }
                            // The list is built from the snapshot taken when loadMore was called,
                            // in a new ArrayList, so the list handed in and rankingList keep their
                            // contents.
                            List<Map<String, BriraLinInfo>> items = new ArrayList<>(current);
                            items.addAll(more);
                            lists.put(from, items);
                            // The listener is looked up only when the result arrives, so one set
                            // or replaced during the fetch is the one told.
                            OnDataChangedListener listener = listeners.get(from);
                            if (listener != null) {
                                listener.onDataChanged();
                            }
                        }
                    });
                }
            }.start();
        }
    }

    public class ServiceBinder extends ImageBinder {

        /**
         * This stores the caller's list object itself, so later changes the caller makes to it
         * show up in getItems.
         */
        public void loadItems(String from, List<Map<String, BriraLinInfo>> items) {
            lists.put(from, items);
        }
    }
}
