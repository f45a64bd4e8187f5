/*
 * Holds objects in one process-wide ConcurrentHashMap so that one screen can leave a value for
 * another to read by key. Entries stay until they are removed or replaced, and nothing is written
 * to disk.
 */
package lib.study.mobile.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects that screens hand to each other in memory, by key.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();

    private final Map<String, Object> data = new ConcurrentHashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public Object get(String key) {
        return data.get(key);
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, Object value) {
        // ConcurrentHashMap rejects null values, so a null value becomes a removal; a null key
        // still throws.
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    public void remove(String key) {
        data.remove(key);
    }
}
