/*
 * Holds one process-wide map from string key to object, reached through the single INSTANCE. A put
 * under an existing key replaces the old value, and get returns null for an absent key. Every
 * method locks the instance, so any thread may use it.
 */
package shared.main.app.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed from one screen to the next within the process, by key.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, Object> values = new HashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }
}
