/*
 * Wraps a Retrofit interface built against ApiUrls.SERVICE. Its two GET calls look up a course
 * video's barrage room by name, or its room id by room name, and return LiveData of an
 * ApiResponse.
 */
package live.danmu;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.player.danmu.model.RoomData;

import app.core.lib.network.ApiResponse;
import app.core.lib.network.ServiceFactory;
import d.g.i.f.e.ApiUrls;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Looks up the barrage room of a course's video on the server.
 */
public class RoomRepository {

    interface RoomApi {
        /**
         * Retrofit leaves a query parameter out of the request when its value is null.
         */
        @GET(ApiUrls.BARRAGE_ROOM_PATH)
        LiveData<ApiResponse<RoomData>> queryRoom(@Query("courseId") String courseId, @Query("name") String name);

        @GET(ApiUrls.BARRAGE_ROOM_ID_PATH)
        LiveData<ApiResponse<String>> queryRoomId(@Query("courseId") String courseId, @Query("roomName") String roomName);
    }

    /**
     * Built when the repository is constructed, so each repository has its own api instance.
     */
    private final RoomApi api = ServiceFactory.builder().baseUrl(ApiUrls.SERVICE).create(RoomApi.class);

    public LiveData<ApiResponse<RoomData>> queryRoom(String courseId, String name) {
        return api.queryRoom(courseId, name);
    }

    /**
     * The data is the answer's body: {"result":true,"data":{"roomid":"…"}}.
     */
    public LiveData<ApiResponse<String>> queryRoomId(String courseId, String roomName) {
        return api.queryRoomId(courseId, roomName);
    }
}
