/*
 * Turns a Result's raw JSON answer into its status, message and typed data using the app's shared
 * JsonProvider. Both public methods go through parse, which sets the status and message and
 * returns the data element. The two methods differ only in whether that element is read as an
 * array of items or as a single object.
 */
package com.fanzhou.loader;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.base.json.JsonProvider;

/**
 * Fills a {@link Result} from its raw answer, {"result":1,"msg":"…","data":…}: the status, the
 * message and the data. No answer, or one that isn't such JSON, leaves status 0.
 */
public class DataParser {

    /**
     * data is a JSON array; the result's data becomes a {@link ListData} of {@code type}.
     */
    public static <T> void parseList(Context context, Result result, Class<T> type) {
        JsonElement data = parse(result);
        // If data is missing or not an array, the result's data is left unchanged, though parse
        // has already set the status and message.
        if (data != null && data.isJsonArray()) {
            List<T> list = new ArrayList<>();
            for (JsonElement item : data.getAsJsonArray()) {
                // Each element is converted on its own, and a conversion failure here propagates
                // out of this method, because only parse catches exceptions.
                list.add(JsonProvider.get().fromJson(item, type));
            }
            ListData<T> listData = new ListData<>();
            listData.setList(list);
            result.setData(listData);
        }
    }

    /**
     * The result's data becomes the answer's data as one {@code type}.
     */
    public static <T> void parseObject(Context context, Result result, Class<T> type) {
        JsonElement data = parse(result);
        // A JSON null data leaves the result's data unchanged.
        if (data != null && !data.isJsonNull()) {
            result.setData(JsonProvider.get().fromJson(data, type));
        }
    }

    private static JsonElement parse(Result result) {
        try {
            // Gson returns null for a null or empty raw answer, which the check below handles.
            JsonObject json = JsonProvider.get().fromJson(result.getRawData(), JsonObject.class);
            if (json == null) {
                return null;
            }
            // A missing result key counts as 0, and "result":1 gives status 1.
            result.setStatus(json.has("result") ? json.get("result").getAsInt() : 0);
            if (json.has("msg") && !json.get("msg").isJsonNull()) {
                result.setMessage(json.get("msg").getAsString());
            }
            return json.get("data");
        } catch (RuntimeException e) {
            result.setStatus(0);
            return null;
        }
    }
}
