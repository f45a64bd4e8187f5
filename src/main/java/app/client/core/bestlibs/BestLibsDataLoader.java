/*
 * Fetches one ranking page and turns each element of its data array into a BriraLinInfo. Each item
 * is appended to the caller's list as a one-entry map.
 */
package app.client.core.bestlibs;

import com.elnoren.mobile.bestbeautiful.BriraLinInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.json.JsonProvider;
import shared.tools.util.HttpUtils;

/**
 * Loads a page of the best-library ranking: {"result":1,"data":[BriraLinInfo…]}.
 */
public class BestLibsDataLoader {

    /**
     * Blocking: adds each item to {@code out} as a map under "briraLinInfo"; adds nothing when
     * there is no answer, result is not 1 or the answer can't be read.
     */
    public static void load(String url, List<Map<String, BriraLinInfo>> out) {
        // Blocks until the request finishes, so this is not for the main thread.
        String json = HttpUtils.getString(url);
        if (json == null) {
            return;
        }
        try {
            JsonObject root = JsonProvider.get().fromJson(json, JsonObject.class);
            // A missing "result" makes getAsInt throw, and the catch below ends the load.
            if (root == null || !root.has("data") || root.get("result").getAsInt() != 1) {
                return;
            }
            // A data value that isn't an array, or an element that can't be read, throws here.
            // Items already appended stay in out.
            for (JsonElement element : root.getAsJsonArray("data")) {
                Map<String, BriraLinInfo> item = new HashMap<>();
                item.put("briraLinInfo", JsonProvider.get().fromJson(element, BriraLinInfo.class));
                out.add(item);
            }
        } catch (RuntimeException e) {
            // not a ranking page
        }
    }
}
