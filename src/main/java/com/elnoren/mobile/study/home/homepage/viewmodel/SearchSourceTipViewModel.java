/*
 * loadTips observes the repository's answer for one query with the given owner and copies each
 * finished answer into tipWords, which the screen observes.
 */
package com.elnoren.mobile.study.home.homepage.viewmodel;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import app.core.lib.network.ApiResponse;
import app.home.recommend.data.RecommendRepository;

/**
 * The words the server suggests for what the user is typing.
 */
public class SearchSourceTipViewModel extends ViewModel {
    private final MutableLiveData<ApiResponse<List<String>>> tipWords = new MutableLiveData<>();

    public LiveData<ApiResponse<List<String>>> getTipWords() {
        return tipWords;
    }

    public void loadTips(LifecycleOwner owner, String query) {
        RecommendRepository.getInstance().loadSearchWords(query).observe(owner, response -> {
            // Null and still-loading values are skipped, so tipWords only ever holds finished
            // answers, failures included.
            if (response != null && !response.isLoading()) {
                tipWords.setValue(response);
            }
        });
    }
}
