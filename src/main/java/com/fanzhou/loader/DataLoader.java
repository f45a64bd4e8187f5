/*
 * Runs one HTTP request on the loader's background thread and hands the raw answer to a listener
 * before returning it to the loader manager. onStartLoading always forces a load, so every start
 * fetches again rather than delivering an earlier result. The listener is called on the background
 * thread with the loader id, so any parsing it does stays off the main thread.
 */
package com.fanzhou.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import shared.tools.util.HttpUtils;

/**
 * The framework-loader form of {@link com.fanzhou.loader.support.DataLoader}: fetches the
 * "apiUrl" argument (a form POST of "fieldsMap" when given) into the result's raw data, then lets
 * the listener fill the result.
 */
public class DataLoader extends AsyncTaskLoader<Result> {
    private final Bundle args;
    private OnCompleteListener onCompleteListener;

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Result loadInBackground() {
        Result result = new Result();
        // Without args or an apiUrl, no request is made, the raw data stays null and the listener
        // still runs.
        String url = args == null ? null : args.getString("apiUrl");
        if (url != null) {
            // When fieldsMap is absent, a null map is passed to HttpUtils.request.
            result.setRawData(HttpUtils.request(url, (Map<String, String>) args.getSerializable("fieldsMap")));
        }
        if (onCompleteListener != null) {
            onCompleteListener.onCompleteInBackground(getId(), result);
        }
        return result;
    }

    public interface OnCompleteListener {
        void onCompleteInBackground(int id, Result data);
    }
}
