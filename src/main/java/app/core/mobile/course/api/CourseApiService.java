/*
 * A Retrofit service for classroom live and feedback calls; most methods return LiveData that
 * starts the request when it is first observed.
 */
package app.core.mobile.course.api;

import android.arch.lifecycle.LiveData;

import com.fanzhou.loader.Result;

import app.core.lib.network.ApiResponse;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The classroom's lives: a classroom's live, and the unfinished live of the user; the user's role in
 * a class, and the end of a class's student feedback.
 */
public interface CourseApiService {

    @GET("live/classroom")
    LiveData<ApiResponse<String>> getClassroomLive(@Query("classroomId") String classroomId);

    @GET("live/unfinished")
    LiveData<ApiResponse<String>> getUnfinishedLive();

    /**
     * The full URL replaces the base URL, and the body is converted to Result.
     */
    @GET
    LiveData<ApiResponse<Result>> getClazzRole(@Url String url);

    /**
     * A plain Call, so the caller must enqueue or execute it.
     */
    @GET("stufeedback/submit")
    Call<String> submitStuFeedback(@Query("courseid") String courseid, @Query("classid") String classid,
                                   @Query("feedbackId") String feedbackId, @Query("chatId") String chatId);
}
