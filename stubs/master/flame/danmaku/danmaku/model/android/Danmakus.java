// Stand-in for the danmaku library (DanmakuFlameMaster, not served): a list of barrages.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    public final List<BaseDanmaku> list = new ArrayList<>();

    public void addItem(BaseDanmaku danmaku) {
        list.add(danmaku);
    }

    public BaseDanmaku last() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
