/*
 * Reports the end of a voice live to the web page through the given client, as a JSON string.
 */
package app.web.client;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.mobile.live.voice.VoiceLiveManager;

/**
 * Tells the page that started a voice live when the live ends: {"liveId":…,"status":"0"}.
 */
public class ControlVoiceLiveListener implements VoiceLiveManager.LiveListener {
    public ControlVoiceLiveClient client;

    public ControlVoiceLiveListener(ControlVoiceLiveClient client) {
        this.client = client;
    }

    @Override
    public void onLiveFinished(String liveId) {
        try {
            // status is the string "0", not a number; if building the JSON throws, nothing is
            // sent.
            client.sendResultToWeb(new JSONObject().put("liveId", liveId).put("status", "0").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
