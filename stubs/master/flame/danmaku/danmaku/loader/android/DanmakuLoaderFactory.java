// Stand-in for the danmaku library (DanmakuFlameMaster, not served): the loader factory. Only the
// JSON loader (TAG_ACFUN) is here; empty input loads nothing.
package master.flame.danmaku.danmaku.loader.android;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

public class DanmakuLoaderFactory {
    public static String TAG_ACFUN = "acfun";

    /**
     * The loader for a tag, or null for a tag it has none for.
     */
    public static ILoader create(String tag) {
        if (!TAG_ACFUN.equals(tag)) {
            return null;
        }
        // Each call makes a new loader with its own source; DanmakuFlameMaster hands out one
        // shared loader per tag.
        return new ILoader() {
            private JSONSource source;

            @Override
            public void load(InputStream stream) throws IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                String text = bytes.toString("UTF-8");
                try {
                    source = new JSONSource(text.isEmpty() ? new JSONArray() : new JSONArray(text));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public JSONSource getDataSource() {
                return source;
            }
        };
    }
}
