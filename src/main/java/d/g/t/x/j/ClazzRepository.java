/*
 * Stores each Clazz as Gson JSON in a private SharedPreferences file, keyed by its id, and reads
 * it back into a LiveData whose value is already set.
 */
package d.g.t.x.j;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.fanya.common.model.Clazz;

import app.base.json.JsonProvider;

/**
 * The classes kept on the device (SharedPreferences "clazz_cache", each class as JSON under its id).
 */
public class ClazzRepository {
    private final SharedPreferences prefs;

    private ClazzRepository(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("clazz_cache", Context.MODE_PRIVATE);
    }

    public static ClazzRepository getInstance(Context context) {
        // Each call builds a new object, but all of them use the same preferences file through the
        // application context.
        return new ClazzRepository(context);
    }

    /**
     * The kept class, or null.
     */
    public LiveData<Clazz> load(String classId) {
        MutableLiveData<Clazz> clazz = new MutableLiveData<>();
        // A synchronous read, so the value is set by the time this returns. An id that was never
        // saved gives null JSON, which Gson turns into null. setValue must run on the main thread.
        clazz.setValue(JsonProvider.getGson().fromJson(prefs.getString(classId, null), Clazz.class));
        return clazz;
    }

    public void save(Clazz clazz) {
        // apply writes to disk asynchronously, but a load right after it already sees the new
        // value in memory.
        prefs.edit().putString(clazz.id, JsonProvider.getGson().toJson(clazz)).apply();
    }
}
