/*
 * Keeps each user's subscriptions in a private SharedPreferences file, as one string set per uid
 * holding "cataid/key" ids. querySubscribed filters a given list by that set. setSubscribed adds
 * or removes one id and saves the set.
 */
package app.main.mobile.resource.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The resources each user subscribed to, kept on the device by cataid and key.
 */
public class ResourceManager {
    private final SharedPreferences prefs;

    private ResourceManager(Context context) {
        prefs = context.getSharedPreferences("subscribed_resources", Context.MODE_PRIVATE);
    }

    public static ResourceManager getInstance(Context context) {
        // Each call makes a new manager, and all of them share the same preferences file.
        return new ResourceManager(context.getApplicationContext());
    }

    private static String id(Resource resource) {
        // For example, cataid 3 with key "a1" gives "3/a1".
        return resource.getCataid() + "/" + resource.getKey();
    }

    /**
     * The given resources that the user subscribed to; never null.
     */
    public List<Resource> querySubscribed(String uid, List<Resource> resources) {
        Set<String> ids = prefs.getStringSet(uid, new HashSet<String>());
        List<Resource> subscribed = new ArrayList<>();
        for (Resource resource : resources) {
            if (ids.contains(id(resource))) {
                subscribed.add(resource);
            }
        }
        return subscribed;
    }

    public void setSubscribed(String uid, Resource resource, boolean subscribed) {
        // The set returned by getStringSet must not be modified, so a copy is edited and put back.
        Set<String> ids = new HashSet<>(prefs.getStringSet(uid, new HashSet<String>()));
        if (subscribed) {
            ids.add(id(resource));
        } else {
            ids.remove(id(resource));
        }
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs.edit().putStringSet(uid, ids).apply();
    }
}
