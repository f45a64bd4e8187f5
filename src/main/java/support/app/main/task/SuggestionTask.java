/*
 * Task that fetches the feedback URL with a blocking GET and turns the JSON answer into one of the
 * STATUS constants.
 */
package support.app.main.task;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.task.CallbackTask;
import shared.tools.util.HttpUtils;

/**
 * Sends feedback: fetches the given URL and reports an Integer status to the callback.
 */
public class SuggestionTask extends CallbackTask<String> {
    /** No answer from the server. */
    public static final int STATUS_NO_ANSWER = 0;
    /** The feedback was kept. */
    public static final int STATUS_OK = 1;
    /** The server refused the feedback. */
    public static final int STATUS_REFUSED = 2;
    /** The answer could not be read. */
    public static final int STATUS_BAD_ANSWER = 3;

    @Override
    protected Object doInBackground(String... urls) {
        // Only the first argument is used, and at least one must be given.
        String answer = HttpUtils.getString(urls[0]);
        if (answer == null) {
            return STATUS_NO_ANSWER;
        }
        try {
            // For example, {"result":1} gives STATUS_OK and {"result":0} gives STATUS_REFUSED; a
            // missing or non-numeric "result" throws JSONException.
            return new JSONObject(answer).getInt("result") == 1 ? STATUS_OK : STATUS_REFUSED;
        } catch (JSONException e) {
            return STATUS_BAD_ANSWER;
        }
    }
}
