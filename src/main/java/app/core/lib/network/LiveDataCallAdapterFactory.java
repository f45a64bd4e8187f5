/*
 * Retrofit asks get about each service method. Only methods returning LiveData<ApiResponse<T>> are
 * accepted, and for them the Call is wrapped in a LiveData that enqueues it on first activation.
 * Results are posted, so main-thread observers receive them whatever thread the callback ran on.
 */
package app.core.lib.network;

import android.arch.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Lets service methods return {@code LiveData<ApiResponse<T>>}: the call runs once the LiveData
 * is first observed, which sees loading and then success or error.
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit to try the next factory, such as the default one for Call.
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        // Assumes a parameterized type; a raw LiveData return would fail this cast.
        Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        if (getRawType(responseType) != ApiResponse.class) {
            return null;
        }
        // The T inside ApiResponse, so the converters produce T and not the wrapper.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) responseType);
        return new CallAdapter<Object, LiveData<ApiResponse<Object>>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<ApiResponse<Object>> adapt(final Call<Object> call) {
                return new LiveData<ApiResponse<Object>>() {
                    // onActive fires each time observers go from none to some; this flag keeps the
                    // Call, which can run only once, from being enqueued again.
                    private final AtomicBoolean started = new AtomicBoolean();

                    @Override
                    protected void onActive() {
                        if (!started.compareAndSet(false, true)) {
                            return;
                        }
                        setValue(ApiResponse.loading());
                        call.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> c, Response<Object> response) {
                                // Non-2xx replies become errors that carry the HTTP status
                                // message; a 2xx reply with an empty body is a success with null
                                // data.
                                postValue(response.isSuccessful()
                                        ? ApiResponse.success(response.body())
                                        : ApiResponse.error(response.message()));
                            }

                            @Override
                            public void onFailure(Call<Object> c, Throwable t) {
                                postValue(ApiResponse.error(t.getMessage()));
                            }
                        });
                    }
                };
            }
        };
    }
}
