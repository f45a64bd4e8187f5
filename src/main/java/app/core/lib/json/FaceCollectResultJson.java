/*
 * Serializes and parses with the shared Gson from JsonProvider, so field naming and adapters match
 * the rest of the app.
 */
package app.core.lib.json;

import com.google.gson.JsonParseException;

import app.base.json.JsonProvider;

/**
 * JSON text of objects, by the app's Gson.
 */
public class FaceCollectResultJson {

    public static String toJson(Object object) {
        return JsonProvider.getGson().toJson(object);
    }

    /**
     * Null when the text is not of that type.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Malformed text throws a JsonParseException subtype, which ends as null.
            return JsonProvider.getGson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
