/*
 * A Parcelable creator that rebuilds a bean from JSON text read out of a parcel, using the app's
 * shared Gson and the class given to the constructor.
 */
package app.base.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * The Parcelable creator of a bean that writes itself to a parcel as its JSON text.
 */
public class JsonCreator<T> implements Parcelable.Creator<T> {
    private final Class<T> type;

    public JsonCreator(Class<T> type) {
        this.type = type;
    }

    @Override
    public T createFromParcel(Parcel in) {
        // Reads the parcel's next string. The bean must have written its JSON as one string at
        // this position.
        return JsonProvider.getGson().fromJson(in.readString(), type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        // Array.newInstance makes an array of the real runtime class, so the cast to T[] holds.
        return (T[]) Array.newInstance(type, size);
    }
}
