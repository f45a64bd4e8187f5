package app.core.lib.json;

import app.base.json.JsonProvider;

/**
 * JSON text of objects, by the app's Gson.
 */
public class FaceCollectResultJson {

    public static String toJson(Object object) {
        return JsonProvider.getGson().toJson(object);
    }
}
