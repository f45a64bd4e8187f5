// Stand-in for the danmaku library (DanmakuFlameMaster, obfuscated names): a list of barrages.
package k.a.a.d.b;

import java.util.ArrayList;
import java.util.List;

public class m_2 {
    public final List<d_2> list = new ArrayList<>();

    public void add(d_2 danmaku) {
        list.add(danmaku);
    }

    public d_2 last() {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
