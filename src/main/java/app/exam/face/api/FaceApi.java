/*
 * A Retrofit service for reading and replacing the account's face. The two face calls return
 * LiveData that starts when first observed; fetchUrl returns a raw Call.
 */
package app.exam.face.api;

import android.arch.lifecycle.LiveData;

import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.exam.bean.FaceData;
import com.fanzhou.loader.Result;

import app.core.lib.network.ApiResponse;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The account's stored face on the passport server.
 */
public interface FaceApi {

    /**
     * Makes the uploaded object faceData the account's face: {"result":1} or {"result":0,"errorMsg":…}.
     */
    @GET("api/face/change")
    LiveData<ApiResponse<Result>> changeFaceId(@Query("faceData") String faceData);

    /**
     * The stored face: {"result":1,"data":{"http":…,"objectId":…}}.
     */
    @GET("api/face/data")
    LiveData<ApiResponse<DataModel<FaceData>>> getFaceData(@Query("checkKey") String checkKey);

    /**
     * The full URL overrides the base URL, and the body is returned unconverted for the caller to
     * read and close.
     */
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);
}
