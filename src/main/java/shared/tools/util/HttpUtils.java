/*
 * Blocking HTTP helpers that all go through request. A null form means GET, and a form means an
 * application/x-www-form-urlencoded POST. Connect and read each time out after 15000 ms. Any
 * answer outside 2xx, or any IOException, gives null, and the connection is always disconnected
 * before returning.
 */
package shared.tools.util;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.net.ServerSetting;

/**
 * Blocking HTTP calls that return the answer's body as text, or null when there is no answer.
 * Call them off the main thread.
 */
public class HttpUtils {
    private static final int TIMEOUT = 15000;

    public static String getString(String url) {
        return request(url, null);
    }

    public static String post(String url, List<NameValuePair> params) {
        // A duplicate name keeps only its last value, because pairs go into a map.
        Map<String, String> form = new LinkedHashMap<>();
        for (NameValuePair pair : params) {
            form.put(pair.getName(), pair.getValue());
        }
        return request(url, form);
    }

    /**
     * A GET, or a form POST when {@code form} is not null.
     */
    public static String request(String url, Map<String, String> form) {
        HttpURLConnection conn = null;
        try {
            // Every URL passes through ServerSetting.redirect before the connection opens.
            conn = (HttpURLConnection) new URL(ServerSetting.redirect(url)).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (form != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // For example, {"type":"13","keyword":"a b"} becomes type=13&keyword=a+b, and
                    // a null value is sent as an empty one, such as keyword=.
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            // For example, 204 / 100 is 2 and is read, while 304 or 404 return null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reads until end of stream; the whole body is decoded as UTF-8 only at the end,
                // so multibyte characters split across buffers stay intact.
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            // Timeouts, failed connections and errors from getResponseCode all end here.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
