// Stand-in for the danmaku library (DanmakuFlameMaster, not served): one barrage, with its text,
// its time on the playback clock, its colour and tags by key.
package master.flame.danmaku.danmaku.model;

import java.util.HashMap;
import java.util.Map;

public class BaseDanmaku {
    public CharSequence text;
    public long time;
    public int textColor;
    /** where the view last showed it */
    public float top;
    private final Map<Integer, Object> tags = new HashMap<>();

    /**
     * Built directly here; DanmakuFlameMaster's BaseDanmaku is abstract and made by its factory.
     */
    public BaseDanmaku(CharSequence text, int textColor, long time) {
        this.text = text;
        this.textColor = textColor;
        this.time = time;
    }

    public Object getTag(int key) {
        return tags.get(key);
    }

    public void setTag(int key, Object tag) {
        tags.put(key, tag);
    }

    public float getTop() {
        return top;
    }
}
