// Stand-in for the danmaku library (DanmakuFlameMaster, obfuscated names): a loaded data source,
// here the JSON array a loader read.
package k.a.a.d.c;

import org.json.JSONArray;

public class b_2 {
    private final JSONArray data;

    public b_2(JSONArray data) {
        this.data = data;
    }

    public JSONArray data() {
        return data;
    }
}
