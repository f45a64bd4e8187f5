/*
 * Runs a Task through RxJava, calling run() on the io scheduler and delivering the outcome on the
 * Android main thread. load fires the task and discards the outcome. loadAsLiveData returns a
 * MutableLiveData at once and fills it later with LoadResult.success or LoadResult.error.
 */
package app.home.recommend;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RxRecommendSource<T> extends RecommendSource<T> {
    @Override
    public void load(Task<T> task) {
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                // Observable.create routes an exception thrown by run() to onError. No onComplete
                // is signalled after the single onNext.
                emitter.onNext(task.run());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(T t) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public LiveData<LoadResult<T>> loadAsLiveData(Task<T> task) {
        // This is returned before the task finishes, so observers first see no value and then one
        // LoadResult once the background run ends.
        final MutableLiveData<LoadResult<T>> liveData = new MutableLiveData<>();
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) throws Exception {
                emitter.onNext(task.run());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<T>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(T t) {
                // setValue is allowed here because observeOn(mainThread) delivers onNext on the
                // main thread.
                liveData.setValue(LoadResult.success(t));
            }

            @Override
            public void onError(Throwable e) {
                // Errors carry the throwable's message and null data; the message itself may be
                // null.
                liveData.setValue(LoadResult.<T>error(e.getMessage(), null));
            }

            @Override
            public void onComplete() {

            }
        });
        return liveData;
    }
}
