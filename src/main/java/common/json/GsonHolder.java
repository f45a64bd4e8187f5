package common.json;

import app.base.json.JsonProvider;

/**
 * The app's Gson under the name some callers use.
 */
public class GsonHolder extends JsonProvider {
}
