/*
 * Support-library counterpart of com.fanzhou.loader.DataLoader with a second hook. In
 * loadInBackground the request runs first. Then the loading listener gets the loader and the
 * result, and after it the complete listener gets the context, the id and the same result, all on
 * the background thread. Each start forces a fresh load.
 */
package com.fanzhou.loader.support;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.loader.Result;

import java.util.Map;

import shared.tools.util.HttpUtils;

/**
 * Loads in the background: fetches the "apiUrl" argument (a form POST of "fieldsMap" when given)
 * into the result's raw data, then lets the listeners fill the result.
 */
public class DataLoader extends AsyncTaskLoader<Result> {
    private final Bundle args;
    private OnCompleteListener onCompleteListener;
    private OnLoadingListener onLoadingListener;

    public DataLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.onCompleteListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.onLoadingListener = listener;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Result loadInBackground() {
        Result result = new Result();
        // Without args or an apiUrl, no request is made, the raw data stays null and both
        // listeners still run.
        String url = args == null ? null : args.getString("apiUrl");
        if (url != null) {
            result.setRawData(HttpUtils.request(url, (Map<String, String>) args.getSerializable("fieldsMap")));
        }
        // The loading listener runs first, so anything it writes into the Result is visible to the
        // complete listener.
        if (onLoadingListener != null) {
            onLoadingListener.onLoadingInBackground(this, result);
        }
        if (onCompleteListener != null) {
            // getContext returns the context the support Loader keeps, which is the application
            // context of the one passed in.
            onCompleteListener.onCompleteInBackground(getContext(), getId(), result);
        }
        return result;
    }

    public interface OnCompleteListener {
        void onCompleteInBackground(Context context, int id, Result result);
    }

    public interface OnLoadingListener {
        void onLoadingInBackground(DataLoader loader, Result data);
    }
}
