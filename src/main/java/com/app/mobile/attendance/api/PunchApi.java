/*
 * Retrofit calls to the attendance server. The three GET methods take a full URL per call through
 * @Url, which replaces the base URL, while post goes to a fixed path.
 */
package com.app.mobile.attendance.api;

import com.elnoren.mobile.wifi.apiresponse.AttendanceRulesResponse;

import d.g.i.f.e.ApiUrls;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The attendance server. The arguments are built by ApiUrls.
 */
public interface PunchApi {

    @GET
    Call<AttendanceRulesResponse> query(@Url String url);

    @GET
    Call<String> get(@Url String url);

    @POST(ApiUrls.PUNCH_UPLOAD)
    @Headers("Content-Type: application/x-www-form-urlencoded")
    Call<String> post(@Body String params);

    @GET
    Call<String> fetch(@Url String url);
}
