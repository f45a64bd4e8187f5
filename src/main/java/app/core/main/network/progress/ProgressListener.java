/*
 * Called for each written chunk with the bytes so far, the total length and a done flag.
 */
package app.core.main.network.progress;

/**
 * Hears how much of a request body has been written.
 */
public interface ProgressListener {

    void onProgress(long current, long total, boolean completed);
}
