package app.base.json;

/**
 * The app's Gson under the name some callers use.
 */
public class JsonHelper extends JsonProvider {
}
