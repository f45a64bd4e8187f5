/*
 * Callback the voice input panel reports to when it is cancelled, when it sends a recording with
 * its text, or when it fails.
 */
package support;

import java.io.File;

/**
 * What the voice input panel hands to its chat.
 */
public interface VoiceInputCallback {

    void onCancel();

    /**
     * @param audio    the recording (AMR)
     * @param text     the recognised or edited text, "" for a voice message alone
     * @param duration the recording's length in ms
     */
    void onSend(File audio, String text, long duration);

    void onError(Throwable error);
}
