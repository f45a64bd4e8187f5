/*
 * A lazily created single instance. startLive records the params and id and raises
 * LiveState.living; finishLive clears them and tells the one registered listener, while cancelLive
 * clears them without telling anyone.
 */
package app.core.mobile.live.voice;

import android.content.Context;

import com.elnoren.mobile.live.voicelive.VoiceParams;

import app.core.mobile.live.LiveState;

/**
 * The user's one voice live: the id it runs under and its parameters while it runs. The sound
 * itself is pushed by the live service, which this program does not hold.
 */
public class VoiceLiveManager {
    private static VoiceLiveManager instance;

    public String liveId;
    public VoiceParams params;
    public LiveListener liveListener;

    /**
     * The context is neither kept nor read.
     */
    public static synchronized VoiceLiveManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceLiveManager();
        }
        return instance;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void startLive(VoiceParams params) {
        this.params = params;
        // params must not be null, or this throws before the flag is set.
        liveId = params.getLiveId();
        LiveState.living = true;
    }

    /**
     * Ends the live and tells the listener.
     */
    public void finishLive() {
        // Saved first because the field is cleared before the listener runs, and the listener
        // still receives the ended id.
        String finished = liveId;
        params = null;
        liveId = null;
        LiveState.living = false;
        if (liveListener != null) {
            liveListener.onLiveFinished(finished);
        }
    }

    /**
     * Drops a live that could not start.
     */
    public void cancelLive(VoiceParams params) {
        // Unlike finishLive, no listener hears about this, and the argument is not read.
        this.params = null;
        liveId = null;
        LiveState.living = false;
    }

    public void setLiveListener(LiveListener liveListener) {
        this.liveListener = liveListener;
    }

    public interface LiveListener {
        void onLiveFinished(String liveId);
    }
}
