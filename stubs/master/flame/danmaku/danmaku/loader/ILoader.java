// Stand-in for the danmaku library (DanmakuFlameMaster, not served): a loader that reads a stream
// into a data source.
package master.flame.danmaku.danmaku.loader;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.android.JSONSource;

public interface ILoader {

    void load(InputStream stream) throws IOException;

    JSONSource getDataSource();
}
