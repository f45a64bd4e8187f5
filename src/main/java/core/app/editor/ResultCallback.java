/*
 * Base class for callbacks from the editor page. The id is fixed when the object is made, so one
 * callback object stays matched to one answer key for its lifetime. The array handler does nothing
 * by default, so it matters only to subclasses that override isArrayResult.
 */
package core.app.editor;

import java.util.UUID;

/**
 * Receives what a call into the editor page returns; the page answers under the callback's id.
 * A callback for a list of values says so with isArrayResult and takes them in onResult(String[]).
 */
public abstract class ResultCallback {
    /**
     * The id is a random UUID per instance, which makes ids practically unique across callbacks.
     */
    private final String id = UUID.randomUUID().toString();

    public String getId() {
        return id;
    }

    public boolean isArrayResult() {
        return false;
    }

    public abstract void onResult(String result);

    public void onResult(String[] results) {
    }
}
