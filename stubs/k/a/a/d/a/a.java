// Stand-in for the danmaku library (DanmakuFlameMaster, obfuscated names): a loader that reads a
// stream into a data source.
package k.a.a.d.a;

import java.io.IOException;
import java.io.InputStream;

import k.a.a.d.c.b_2;

public interface a {

    void a(InputStream stream) throws IOException;

    b_2 getDataSource();
}
