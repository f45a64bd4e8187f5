/*
 * A static synchronized set of chat ids kept only in memory, so it empties when the process ends.
 * Iterating it needs a synchronized block on the set.
 */
package d.g.t.t.r;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The chats whose unfinished-activities banner the user closed while the app runs.
 */
public class UnfinishedActivityCache {
    public static Set<String> closedChatIds = Collections.synchronizedSet(new HashSet<String>());
}
