// Stand-in for the danmaku library (DanmakuFlameMaster, not served): a loaded data source, here
// the JSON array a loader read.
package master.flame.danmaku.danmaku.parser.android;

import org.json.JSONArray;

public class JSONSource {
    private final JSONArray data;

    public JSONSource(JSONArray data) {
        this.data = data;
    }

    public JSONArray data() {
        return data;
    }
}
