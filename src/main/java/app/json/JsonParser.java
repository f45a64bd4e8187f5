package app.json;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to beans.
 */
public class JsonParser {

    public static <T> T parseObject(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
