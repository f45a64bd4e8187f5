// Stand-in for the danmaku library (DanmakuFlameMaster, compiled in under these obfuscated names):
// one barrage, with its text (c), its time on the playback clock, its colour and tags by key.
package k.a.a.d.b;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    public CharSequence c;
    public long time;
    public int textColor;
    /** where the view last showed it */
    public float top;
    private final Map<Integer, Object> tags = new HashMap<>();

    public d_2(CharSequence text, int textColor, long time) {
        this.c = text;
        this.textColor = textColor;
        this.time = time;
    }

    public Object a(int key) {
        return tags.get(key);
    }

    public void a(int key, Object tag) {
        tags.put(key, tag);
    }

    public float j() {
        return top;
    }
}
