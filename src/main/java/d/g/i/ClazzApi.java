/*
 * Retrofit endpoint that takes a full URL; returning LiveData requires a LiveData call adapter on
 * the Retrofit instance.
 */
package d.g.i;

import android.arch.lifecycle.LiveData;

import com.elnoren.fanya.common.model.Clazz;

import app.core.lib.network.ApiResponse;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * A class's information.
 */
public interface ClazzApi {

    @GET
    LiveData<ApiResponse<Clazz>> getClazz(@Url String url);
}
