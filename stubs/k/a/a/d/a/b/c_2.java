// Stand-in for the danmaku library (DanmakuFlameMaster, obfuscated names): the loader factory. Only
// the JSON loader (tag b) is here; empty input loads nothing.
package k.a.a.d.a.b;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import k.a.a.d.c.b_2;

public class c_2 {
    public static String b = "json";

    /**
     * The loader for a tag, or null for a tag it has none for.
     */
    public static k.a.a.d.a.a a(String tag) {
        if (!b.equals(tag)) {
            return null;
        }
        return new k.a.a.d.a.a() {
            private b_2 source;

            @Override
            public void a(InputStream stream) throws IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                String text = bytes.toString("UTF-8");
                try {
                    source = new b_2(text.isEmpty() ? new JSONArray() : new JSONArray(text));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }

            @Override
            public b_2 getDataSource() {
                return source;
            }
        };
    }
}
