/*
 * Builds barrages from a JSON array through the attached DanmakuController and hands them over as
 * one batch. attach must be called before setDataSource, which uses the player without a null
 * check.
 */
package live.danmu;

import android.content.Context;

import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.live.voicelive.DanmakuTagModel;

import org.json.JSONArray;
import org.json.JSONObject;

import app.study.danmaku.view.DanmakuController;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

/**
 * Turns the JSON list of DanmakuModel that BarrageChatRoom builds from a room's history into the
 * player's barrages, each tagged (key 1) with its DanmakuTagModel so that it can be reported.
 */
public class ChatAdapter {
    private final Context context;
    private DanmakuController player;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    public void attach(DanmakuController player) {
        this.player = player;
    }

    /**
     * Replaces the history barrages the player had from an earlier data source; barrages added one by
     * one stay.
     */
    public void setDataSource(JSONSource dataSource) {
        JSONArray items = dataSource.data();
        Danmakus danmakus = new Danmakus();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // Entries that are not JSON objects are skipped. Missing fields read as an empty
            // string, or as a time of 0.
            if (item == null) {
                continue;
            }
            // The message is converted with SmileUtils first, and the barrage and its tag both
            // carry the converted text rather than the raw string.
            CharSequence text = SmileUtils.getSmiledText(context, item.optString("message"));
            BaseDanmaku danmaku = player.createDanmaku(text, player.getTextColor());
            danmaku.time = item.optLong("time");
            DanmakuTagModel model = new DanmakuTagModel();
            model.setMessageId(item.optString("messageId"));
            model.setMessage(text);
            model.setSendUid(item.optString("sendUid"));
            danmaku.setTag(1, model);
            danmakus.addItem(danmaku);
        }
        // All barrages are handed to the player at once through prepare.
        player.prepare(danmakus);
    }
}
