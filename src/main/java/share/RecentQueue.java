/*
 * Remembers the last two distinct non-empty strings seen, so repeats can be recognised. A lazily
 * created shared instance holds the queue.
 */
package share;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

public class RecentQueue {
    public static final int MAX_SIZE = 2;
    public Queue<String> recentItems = new LinkedList<>();
    public static RecentQueue instance;
    public static RecentQueue getInstance() {
        if(instance == null) {
            instance = new RecentQueue();
        }
        return instance;
    }
    /**
     * Returns true for empty input or an item already queued. Otherwise it queues the item and
     * returns false. Example: with [a, b], checking c gives [b, c], so a later returns false
     * again.
     */
    public boolean checkRecentStrict(String item) {
        if (TextUtils.isEmpty(item)) {
            return true;
        }
        if (recentItems.contains(item)) {
            return true;
        }
        recentItems.add(item);
        // Past two items, the head, which is the oldest, is evicted.
        if (recentItems.size() > MAX_SIZE) {
            recentItems.remove();
        }
        return false;
    }
    // 已在最近记录中或为空时返回 true，否则记入最近记录并返回 false
    public boolean checkRecent(String item) {
            // Performs the same checks in the other order, with identical results.
            if (recentItems.contains(item)) {
                return true;
            }
            if (TextUtils.isEmpty(item)) {
                return true;
            }
            recentItems.add(item);
            if (recentItems.size() > MAX_SIZE) {
                recentItems.remove();
            }
        return false;
    }
}
