// Stand-in for the NetworkBench (Tingyun) APM SDK: its org.json wrappers hand on to org.json itself.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {
    public static JSONObject init(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("null");
        }
        return new JSONObject(json);
    }

    public static String toString(JSONObject object) {
        return object.toString();
    }
}
