/*
 * Declares the Retrofit calls behind the home page: the recommendation list, the ads, subscription
 * counts, search words, and posting a recommendation. Most calls return LiveData holding an
 * ApiResponse, so the caller observes the answer instead of running the call. The
 * subscription-count call returns a plain Retrofit Call, which the caller must execute or enqueue
 * itself. The two @Url methods take a full address that replaces the base URL.
 */
package app.main.mobile.study.home;

import android.arch.lifecycle.LiveData;

import com.elnoren.mobile.study.home.homepage.bean.RecommendAdsData;
import com.elnoren.mobile.study.home.homepage.bean.RecommendCount;
import com.elnoren.mobile.study.home.homepage.bean.RecommendData;
import com.elnoren.mobile.study.model.Data;
import com.fanzhou.loader.Result;

import java.util.List;
import java.util.Map;

import app.core.lib.network.ApiResponse;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The home page's server calls.
 */
public interface RecommendApi {

    @GET("recommend/list")
    LiveData<ApiResponse<Data<RecommendData>>> getRecommendList(@QueryMap Map<String, String> params);

    @GET("recommend/ads")
    LiveData<ApiResponse<RecommendAdsData>> getAds();

    /**
     * Unlike the others this gives a Call, so nothing is sent until the caller executes or
     * enqueues it.
     */
    @GET
    Call<List<RecommendCount>> getSubscribeCounts(@Url String url);

    @GET
    LiveData<ApiResponse<List<String>>> getSearchWords(@Url String url);

    @FormUrlEncoded
    @POST("recommend/submit")
    LiveData<ApiResponse<Result>> submitRecommend(@Field("path") String path, @Field("puid") String puid,
                                                  @Field("title") String title);
}
