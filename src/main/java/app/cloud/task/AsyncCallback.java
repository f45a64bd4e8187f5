/*
 * CallbackTask calls both methods, and onPreExecute does nothing unless a subclass overrides it.
 */
package app.cloud.task;

/**
 * Hears from background work: before it starts and with its result, both on the main thread.
 */
public abstract class AsyncCallback {

    public void onPreExecute() {
    }

    public abstract void onPostExecute(Object result);
}
