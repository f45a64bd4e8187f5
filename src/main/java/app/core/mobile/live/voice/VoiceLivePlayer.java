/*
 * A shared player. init stores the application context and the live id, then each play call
 * replaces the MediaPlayer with one that streams the redirected URL. init must come before play.
 */
package app.core.mobile.live.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import app.net.ServerSetting;

/**
 * Plays the sound of a voice live.
 */
public class VoiceLivePlayer {
    private static final VoiceLivePlayer INSTANCE = new VoiceLivePlayer();

    public Context context;
    public String liveId;
    public MediaPlayer player;

    public static VoiceLivePlayer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String liveId) {
        // The application context keeps no activity alive.
        this.context = context.getApplicationContext();
        this.liveId = liveId;
    }

    /**
     * Stops what plays and starts the stream at the url once it is ready.
     */
    public void play(String url) {
        if (player != null) {
            // Releases the old player, so only one stream plays at a time.
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(context, Uri.parse(ServerSetting.redirect(url)));
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Preparation runs off the calling thread; playback starts in onPrepared.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
