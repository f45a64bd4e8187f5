/*
 * Holds the home list's state and loads each part into its own MediatorLiveData through load.
 * loadHomeData starts over: it resets the once-per-reload flags, drops any feed load in flight and
 * reads the cached answers. The server loads for subjects, groups and the feed save their answers
 * to that cache. The user's records are read, opened, deleted and pinned through
 * ResourceLogManager, and pins can also be posted to the server.
 */
package com.elnoren.mobile.study.home.homepage.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceLog;
import com.elnoren.mobile.study.home.homepage.bean.RecommendAdsData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.study.account.AccountManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.json.JsonProvider;
import app.client.mobile.study.web.WebPageLauncher;
import app.core.lib.network.ApiResponse;
import app.home.recommend.LoadResult;
import app.home.recommend.RecommendSource;
import app.home.recommend.RxRecommendSource;
import app.home.recommend.data.RecommendRepository;
import app.home.recommend.data.RecommendRepository2;
import app.home.recommend.ui.RecommendItemList;
import app.main.mobile.executor.ExecutorProvider;
import app.resource.db.ResourceLogManager;
import d.g.q.c.AppContext;
import lib.util.DensityUtils;
import shared.tools.util.HttpUtils;

/**
 * The home list's data: the user's records from the device, and the recommend feed, subjects,
 * groups and banners from the server, shown first from the cache of the last answers.
 */
public class HomePageViewModel extends ViewModel {
    /**
     * The log type of the user's pinned and recent records.
     */
    public static final int RECORD_LOG_TYPE = 1;
    /**
     * The kinds of resource whose cached answers loadHomeData reads back.
     */
    private static final List<String> CACHED_CATA_IDS = Arrays.asList("100000001", "100000013", "100000020",
            "100000021", RecommendRepository2.CATAID_SUBJECT_CHAPTER);
    private static final String TOP_URL = "https://portal.service.example/apis/record/top";

    /**
     * The rows the list shows; loadRecommends updates its page and retry state, and closeItem
     * removes rows from it.
     */
    private final RecommendItemList itemList = new RecommendItemList();
    private final RecommendRepository repository = RecommendRepository.getInstance();
    /**
     * Local store of the last answers: written by the server loads, read by loadHomeData.
     */
    private final RecommendRepository2 cache = new RecommendRepository2();
    private final MediatorLiveData<List<ResourceLog>> records = new MediatorLiveData<>();
    private final MediatorLiveData<RecommendData> home = new MediatorLiveData<>();
    private final MediatorLiveData<RecommendData> recommends = new MediatorLiveData<>();
    private final MediatorLiveData<RecommendData> subjects = new MediatorLiveData<>();
    private final MediatorLiveData<RecommendData> groups = new MediatorLiveData<>();
    private final MediatorLiveData<RecommendAdsData> ads = new MediatorLiveData<>();
    /**
     * Last ads answer, kept for getAdsData; null before the first answer and after a failed one.
     */
    private RecommendAdsData adsData;
    // subjects and groups are asked for once after each reload; the feed restarts at its first page
    private boolean subjectsRequested;
    private boolean groupsRequested;
    private boolean firstPage = true;
    /**
     * True from the start of a feed load until its answer, so overlapping calls are skipped.
     */
    private boolean recommendLoading;
    // the newest feed load; the answer to an older one, asked before a reload, is dropped
    private int recommendRequest;

    private interface Done<S> {
        void onDone(S value);
    }

    /**
     * Hands the first value of source that is not "loading" to done, while target is observed.
     */
    private <S, T> void load(final MediatorLiveData<T> target, final LiveData<S> source, final Done<S> done) {
        target.addSource(source, new Observer<S>() {
            @Override
            public void onChanged(S value) {
                // Only ApiResponse values carry a loading state; any other value, such as a
                // LoadResult, is taken as the answer at once.
                if (value instanceof ApiResponse && ((ApiResponse<?>) value).isLoading()) {
                    return;
                }
                // Removed before done runs, so one load hands over exactly one answer even if
                // source keeps emitting.
                target.removeSource(source);
                done.onDone(value);
            }
        });
    }

    private static RecommendData dataOf(ApiResponse<Data<RecommendData>> response) {
        // Null when the response is missing, unsuccessful or has no body, so callers test one
        // value for failure.
        return response != null && response.isSuccess() && response.data != null ? response.data.getData() : null;
    }

    private static String uid() {
        return AccountManager.getInstance().getAccount().getUid();
    }

    public RecommendItemList getItemList() {
        return itemList;
    }

    /**
     * The list scrolled a screen down shows the to-top button.
     */
    public int getToTopThreshold() {
        return DensityUtils.getScreenHeight(AppContext.getInstance().getContext());
    }

    public RecommendAdsData getAdsData() {
        return adsData;
    }

    public LiveData<List<ResourceLog>> getRecordsLiveData() {
        return records;
    }

    public LiveData<RecommendData> getHomeLiveData() {
        return home;
    }

    public LiveData<RecommendData> getRecommendLiveData() {
        return recommends;
    }

    public LiveData<RecommendData> getSubjectLiveData() {
        return subjects;
    }

    public LiveData<RecommendData> getGroupLiveData() {
        return groups;
    }

    public LiveData<RecommendAdsData> getAdsLiveData() {
        return ads;
    }

    /**
     * Starts over: the cached subjects, groups and recommends come first.
     */
    public void loadHomeData() {
        // Clearing these lets the next skipSubjectRequest and skipGroupRequest ask again, and
        // makes the next feed load ask for the first page.
        subjectsRequested = false;
        groupsRequested = false;
        firstPage = true;
        // Cleared so a new feed load can start at once, even if the old one has not answered; the
        // increment below makes that old answer be dropped.
        recommendLoading = false;
        recommendRequest++;
        load(home, cache.loadRecommends(CACHED_CATA_IDS), result -> home.setValue(result.isSuccess() ? result.data : null));
    }

    public void loadAds() {
        load(ads, repository.loadAds(), response -> {
            adsData = response.isSuccess() ? response.data : null;
            ads.setValue(adsData);
        });
    }

    public void skipSubjectRequest() {
        if (subjectsRequested) {
            return;
        }
        // Set before the request, so calls made while it runs do not ask again; after a failure it
        // stays set until loadHomeData.
        subjectsRequested = true;
        load(subjects, repository.loadSubjects(), response -> {
            RecommendData data = dataOf(response);
            // Only a real answer overwrites the cached subjects; observers still get null on
            // failure.
            if (data != null) {
                cache.saveSubjects(data.recommendSubjectList);
            }
            subjects.setValue(data);
        });
    }

    public void skipGroupRequest() {
        if (groupsRequested) {
            return;
        }
        groupsRequested = true;
        load(groups, repository.loadGroups(), response -> {
            RecommendData data = dataOf(response);
            if (data != null) {
                cache.saveGroups(data.recommendGroupList);
            }
            groups.setValue(data);
        });
    }

    /**
     * The next page of the feed (the first one, with its tags, after a reload or with cleanRefresh).
     * A failed load is tried again while the item list allows it. One load runs at a time, and a
     * reload starts its own.
     */
    public void loadRecommends(boolean cleanRefresh) {
        // A call made during a running load is dropped, not queued.
        if (recommendLoading) {
            return;
        }
        if (cleanRefresh) {
            // cleanRefresh only resets the page; it cannot cut in on a running load, since the
            // check above returns first.
            firstPage = true;
        }
        recommendLoading = true;
        // Each load gets a new number, e.g. 3; if loadHomeData raises the counter to 4 before the
        // answer, 3 no longer matches and the answer is ignored.
        final int request = ++recommendRequest;
        load(recommends, repository.loadRecommend(firstPage), response -> {
            // A stale answer returns before touching recommendLoading, which may now belong to a
            // newer load.
            if (request != recommendRequest) {
                return;
            }
            recommendLoading = false;
            RecommendData data = dataOf(response);
            itemList.updateRetryCount(data == null);
            if (data == null && itemList.canRetry()) {
                // firstPage is unchanged on failure, so the retry asks for the same page, and
                // since recommendLoading was cleared above, the guard lets it through.
                loadRecommends(false);
                return;
            }
            if (data != null) {
                // Example: after a reload, the answer for page 1 of 5 gives false here, then
                // setPage(1, 5) and a cache save, and the next call asks
                // repository.loadRecommend(false).
                itemList.setPreserveRecent(!firstPage);
                itemList.setPage(data.page, data.pageCount);
                if (firstPage) {
                    // Only the first page is cached, so loadHomeData shows the top of the feed
                    // next time.
                    cache.saveRecommends(data.recommendList);
                }
                firstPage = false;
            }
            recommends.setValue(data);
        });
    }

    public void loadRecords() {
        final String uid = uid();
        // A failed read posts an empty list rather than null, so observers always get a list.
        load(records, new RxRecommendSource<List<ResourceLog>>().loadAsLiveData(new RecommendSource.Task<List<ResourceLog>>() {
            @Override
            public List<ResourceLog> run() {
                List<ResourceLog> logs = ResourceLogManager.getInstance().queryLogs(uid, RECORD_LOG_TYPE);
                for (ResourceLog rl : logs) {
                    // Each row's resourceJson is parsed so that callers can use getResource
                    // directly.
                    rl.setResource(JsonProvider.getGson().fromJson(rl.getResourceJson(), Resource.class));
                }
                return logs;
            }
        }), result -> records.setValue(result.isSuccess() ? result.data : Collections.<ResourceLog>emptyList()));
    }

    private LiveData<Boolean> runOnRecords(RecommendSource.Task<Boolean> task) {
        // True only when the task succeeded and returned true; an error or a null result gives
        // false.
        return Transformations.map(new RxRecommendSource<Boolean>().loadAsLiveData(task),
                (LoadResult<Boolean> result) -> result.isSuccess() && Boolean.TRUE.equals(result.data));
    }

    /**
     * Keeps the record as the latest one used and opens its page.
     */
    public void openRecord(Fragment fragment, final ResourceLog rl) {
        final String uid = uid();
        // The record becomes the latest used: its time is now, and it is stored again below.
        rl.setUpdateTime(System.currentTimeMillis());
        // A record built from a Resource alone has no JSON yet; the stored row needs it, since
        // loadRecords parses it back.
        if (rl.getResourceJson() == null) {
            rl.setResourceJson(JsonProvider.getGson().toJson(rl.getResource()));
        }
        new RxRecommendSource<Boolean>().load(new RecommendSource.Task<Boolean>() {
            @Override
            public Boolean run() {
                // The old row is deleted before the insert, so the record is stored with its new
                // update time.
                ResourceLogManager.getInstance().deleteLog(uid, rl, RECORD_LOG_TYPE);
                ResourceLogManager.getInstance().insertLogs(uid, Collections.singletonList(rl), RECORD_LOG_TYPE);
                return true;
            }
        });
        Resource resource = rl.getResource();
        WebPageLauncher.open(fragment.getContext(), resource.getContent(), resource.getUrl());
    }

    public LiveData<Boolean> deleteRecord(final ResourceLog rl) {
        final String uid = uid();
        return runOnRecords(() -> ResourceLogManager.getInstance().deleteLog(uid, rl, RECORD_LOG_TYPE) > 0);
    }

    public LiveData<Boolean> updateTopState(final ResourceLog rl, final int topState) {
        final String uid = uid();
        // Only the local store is touched; syncTopState tells the server.
        return runOnRecords(() -> ResourceLogManager.getInstance().updateTopSign(uid, rl, topState, RECORD_LOG_TYPE) > 0);
    }

    /**
     * Tells the server about the pin, so that it follows the user to other devices.
     */
    public LiveData<ApiResponse<String>> syncTopState(final ResourceLog rl, final int topState) {
        final MediatorLiveData<ApiResponse<String>> result = new MediatorLiveData<>();
        final String puid = AccountManager.getInstance().getAccount().getPuid();
        ExecutorProvider.getExecutor().execute(() -> {
            Map<String, String> form = new HashMap<>();
            form.put("puid", puid);
            form.put("cataid", rl.getCataid());
            form.put("key", rl.getKey());
            form.put("topSign", String.valueOf(topState));
            String answer = HttpUtils.request(TOP_URL, form);
            // postValue is used because this runs on an executor thread; a null answer becomes an
            // error, and any other text is passed on unparsed as success.
            result.postValue(answer == null ? ApiResponse.<String>error(null) : ApiResponse.success(answer));
        });
        return result;
    }

    /**
     * Takes the closed row (the banners) out of the list.
     */
    public void closeItem(Fragment fragment, int position) {
        // Positions count the common-use rows first. For example, with 3 of them, position 5 is
        // recommend item 2; a position outside the recommend items is ignored.
        int index = position - itemList.commonUseItems.size();
        if (index >= 0 && index < itemList.recommendItems.size()) {
            itemList.recommendItems.remove(index);
        }
    }
}
