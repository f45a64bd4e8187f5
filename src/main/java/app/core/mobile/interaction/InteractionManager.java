/*
 * A single shared holder. setIclassUid stores the user id and startInteraction stores a parsed
 * config; closeClassroom clears only the config, while reset clears both. The activity and
 * classroom id arguments are accepted but not read.
 */
package app.core.mobile.interaction;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The classroom interaction that runs beside a voice live: its classroom user id and, while it
 * runs, its config.
 */
public class InteractionManager {
    private static final InteractionManager INSTANCE = new InteractionManager();

    /**
     * Public, so callers may read and write them directly.
     */
    public String iclassUid;
    public JSONObject funConfig;

    public static InteractionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the config is not a JSON object.
     */
    public static JSONObject parseFunConfig(String funConfig) {
        // A null string raises NullPointerException, which is caught along with bad JSON, so both
        // give null.
        try {
            return new JSONObject(funConfig);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public void setIclassUid(String iclassUid) {
        this.iclassUid = iclassUid;
    }

    public void startInteraction(Activity activity, JSONObject funConfig) {
        this.funConfig = funConfig;
    }

    public void closeClassroom(Activity activity, String classroomId) {
        funConfig = null;
    }

    public void reset(Activity activity) {
        iclassUid = null;
        funConfig = null;
    }
}
