/*
 * Wraps AsyncTask so its pre-execute and post-execute steps go to an optional AsyncCallback, while
 * subclasses supply doInBackground.
 */
package app.cloud.task;

import android.os.AsyncTask;

/**
 * Background work that reports to an {@link AsyncCallback}.
 */
public abstract class CallbackTask<Params> extends AsyncTask<Params, Void, Object> {
    /**
     * May stay null, and then the task runs without reporting.
     */
    private AsyncCallback callback;

    public void setCallback(AsyncCallback callback) {
        this.callback = callback;
    }

    @SafeVarargs
    public final void start(Params... params) {
        // Runs on the shared thread pool, so several tasks can run at once instead of queuing on
        // AsyncTask's serial default.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
