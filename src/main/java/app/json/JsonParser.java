/*
 * Thin static wrappers over fastjson's JSON.parseObject.
 */
package app.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSON text to fastjson objects and beans.
 */
public class JsonParser {

    /**
     * Null when the text is not a JSON object.
     */
    public static JSONObject parseObject(String text) {
        // fastjson reports bad input as a RuntimeException, which is turned into null here.
        try {
            return JSON.parseObject(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> type) {
        // Nothing is caught here, so malformed text throws to the caller.
        return JSON.parseObject(json, type);
    }
}
