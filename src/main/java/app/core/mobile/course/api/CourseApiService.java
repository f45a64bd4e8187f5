package app.core.mobile.course.api;

import android.arch.lifecycle.LiveData;

import app.core.lib.network.ApiResponse;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The classroom's lives: a classroom's live, and the unfinished live of the user.
 */
public interface CourseApiService {

    @GET("live/classroom")
    LiveData<ApiResponse<String>> getClassroomLive(@Query("classroomId") String classroomId);

    @GET("live/unfinished")
    LiveData<ApiResponse<String>> getUnfinishedLive();
}
