/*
 * Abstract loader that runs a Task to produce a value, either without returning anything or
 * through LiveData that later holds a LoadResult.
 */
package app.home.recommend;

import android.arch.lifecycle.LiveData;

public abstract class RecommendSource<T> {
    public interface Task<T> {
        T run();
    }

    public abstract void load(Task<T> task);

    public abstract LiveData<LoadResult<T>> loadAsLiveData(Task<T> task);
}
