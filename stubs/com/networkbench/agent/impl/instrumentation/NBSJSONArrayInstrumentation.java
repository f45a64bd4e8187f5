// Stand-in for the NetworkBench (Tingyun) APM SDK: its org.json wrappers hand on to org.json itself.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public class NBSJSONArrayInstrumentation {
    public static JSONArray init(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("null");
        }
        return new JSONArray(json);
    }

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
