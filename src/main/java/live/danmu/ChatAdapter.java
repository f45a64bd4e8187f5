package live.danmu;

import android.content.Context;

import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.live.voicelive.DanmakuTagModel;

import org.json.JSONArray;
import org.json.JSONObject;

import app.study.danmaku.view.DanmakuController;
import k.a.a.d.b.d_2;
import k.a.a.d.b.m_2;
import k.a.a.d.c.b_2;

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
    public void setDataSource(b_2 dataSource) {
        JSONArray items = dataSource.data();
        m_2 danmakus = new m_2();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CharSequence text = SmileUtils.getSmiledText(context, item.optString("message"));
            d_2 danmaku = player.createDanmaku(text, player.getTextColor());
            danmaku.time = item.optLong("time");
            DanmakuTagModel model = new DanmakuTagModel();
            model.setMessageId(item.optString("messageId"));
            model.setMessage(text);
            model.setSendUid(item.optString("sendUid"));
            danmaku.a(1, model);
            danmakus.add(danmaku);
        }
        player.prepare(danmakus);
    }
}
