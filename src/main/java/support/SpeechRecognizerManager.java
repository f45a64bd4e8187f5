/*
 * Holds the one speech recogniser of the voice input behind a single instance. startListening
 * destroys any previous recogniser and starts a new one with the listener; writeAudio feeds it
 * recorded bytes; stopListening asks it to stop on the main thread.
 */
package support;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * Speech to text of the voice input: a recogniser that is fed the recorded audio. Each listening
 * gets a new recogniser. Any thread may stop it.
 */
public class SpeechRecognizerManager {
    private static final SpeechRecognizerManager INSTANCE = new SpeechRecognizerManager();
    private SpeechRecognizer recognizer;

    public static SpeechRecognizerManager getInstance() {
        return INSTANCE;
    }

    public void startListening(Activity activity, RecognizerListener listener) {
        // Only one recogniser runs at a time; the previous one is destroyed before the new one is
        // created.
        if (recognizer != null) {
            recognizer.destroy();
        }
        recognizer = SpeechRecognizer.createRecognizer(activity.getApplicationContext());
        recognizer.startListening(listener);
    }

    public void writeAudio(byte[] data) {
        // The field is read once, so a concurrent startListening cannot swap it between the null
        // check and the write.
        SpeechRecognizer current = recognizer;
        if (current != null) {
            current.writeAudio(data, 0, data.length);
        }
    }

    public void stopListening() {
        final SpeechRecognizer current = recognizer;
        if (current != null) {
            // The stop runs on the main thread, on the recogniser captured now, even if a newer
            // one has replaced it by then.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.stopListening();
                }
            });
        }
    }
}
