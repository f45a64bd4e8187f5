/*
 * Support-library loader that fetches the url argument as a string and has Gson read it as TData
 * of the class given at construction. Each start forces a new load. A parse failure and an empty
 * answer both lead to a fresh TData, so callers always receive a value and only need to check
 * getResult.
 */
package com.fanzhou.loader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.fanzhou.to.TData;
import com.google.gson.reflect.TypeToken;

import app.base.json.JsonProvider;
import shared.tools.util.HttpUtils;

/**
 * Loads the "url" argument in the background and reads the answer as TData of the given type.
 * Without an answer the result is 0.
 */
public class DepDataLoader<T> extends AsyncTaskLoader<TData<T>> {
    private final Bundle args;
    private final Class<T> type;

    public DepDataLoader(Context context, Bundle args, Class<T> type) {
        super(context);
        this.args = args;
        this.type = type;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public TData<T> loadInBackground() {
        TData<T> data = null;
        try {
            // TypeToken.getParameterized builds TData<type> at run time because T is erased; for
            // example, String.class makes data be read as a string.
            data = JsonProvider.getGson().fromJson(HttpUtils.getString(args.getString("url")),
                    TypeToken.getParameterized(TData.class, type).getType());
        } catch (RuntimeException e) {
            // not an answer
        }
        // The return value is never null.
        return data == null ? new TData<T>() : data;
    }
}
