/*
 * Holds the one Gson the app shares; both getters return the same instance.
 */
package app.base.json;

import com.google.gson.Gson;

/**
 * The app's one Gson.
 */
public class JsonProvider {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson get() {
        return GSON;
    }
}
