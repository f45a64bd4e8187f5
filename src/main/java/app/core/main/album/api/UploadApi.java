/*
 * Declares the album upload endpoint for Retrofit; the reply comes back as raw text for the caller
 * to parse.
 */
package app.core.main.album.api;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The album upload service: a multipart form of puid and one "files" part per picture. The reply
 * is {"result":1,"data":{"<file name>":"<url>",…}}, or {"result":0} on failure.
 */
public interface UploadApi {

    @POST("album/upload")
    Call<String> uploadFiles(@Body MultipartBody body);
}
