/*
 * Runs one RecentQueue through calls whose answers depend on the calls before them. True means the
 * item counts as recent; false means it is new and is remembered from then on.
 */
package share;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecentQueueTest {

    @Test
    public void remembersOnlyTheLastTwoDistinctItems() {
        RecentQueue queue = new RecentQueue();
        // Empty and null both answer true, and so does checkRecent("") at the end.
        assertTrue(queue.checkRecentStrict(""));
        assertTrue(queue.checkRecentStrict(null));
        assertFalse(queue.checkRecentStrict("a"));
        assertTrue(queue.checkRecentStrict("a"));
        assertFalse(queue.checkRecent("b"));
        assertFalse(queue.checkRecent("c"));
        // After b and c, a has been pushed out of the two remembered items, so it is new again,
        // while c is still remembered.
        assertFalse(queue.checkRecent("a"));
        assertTrue(queue.checkRecent("c"));
        assertTrue(queue.checkRecent(""));
    }
}
