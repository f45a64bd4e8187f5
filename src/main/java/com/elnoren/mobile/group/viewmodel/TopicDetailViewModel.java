/*
 * Each getTopicBody call builds the URL on the caller's thread, then fetches and parses on the
 * shared executor. It posts exactly one TData to a LiveData made for that call. Nothing is cached,
 * so every call makes a new request, and observers of one call never see another call's answer.
 */
package com.elnoren.mobile.group.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.TopicBody;
import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import app.base.json.JsonProvider;
import app.main.mobile.executor.ExecutorProvider;
import d.g.i.f.e.ApiUrls;
import d.g.q.c.AppContext;
import shared.tools.util.HttpUtils;

/**
 * Loads a topic's detail for the topic screen.
 */
public class TopicDetailViewModel extends ViewModel {

    /**
     * The answer arrives once; without one (no network, not JSON) it is a result 0 with the
     * network error text.
     */
    public LiveData<TData<TopicBody>> getTopicBody(String topicId, String uuid, int width, HashMap<String, Object> params) {
        final MutableLiveData<TData<TopicBody>> data = new MutableLiveData<>();
        // Built before the task is queued, so the arguments are used as they are at call time.
        final String url = ApiUrls.getTopicBodyUrl(topicId, uuid, width, params);
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TData<TopicBody> answer = null;
                try {
                    answer = JsonProvider.getGson().fromJson(HttpUtils.getString(url),
                            new TypeToken<TData<TopicBody>>() {
                            }.getType());
                } catch (RuntimeException e) {
                    // not an answer
                }
                // Covers both a caught parse failure and Gson returning null for an empty body.
                // The result is left at TData's default, and only the error text is set.
                if (answer == null) {
                    answer = new TData<>();
                    answer.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.network_error));
                }
                // postValue because this runs off the main thread; observers receive the value on
                // the main thread.
                data.postValue(answer);
            }
        });
        return data;
    }
}
