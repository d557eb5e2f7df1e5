/*
 * Retrofit interface for the match feed. Each method issues a GET with its arguments as query
 * parameters and returns an RxJava Observable of an ApiResponse wrapping the parsed body. Each
 * path is a full URL, which Retrofit uses in place of any base URL.
 */
package com.dorrira.app.module_live.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.module_live.bean.LiveMatchInfo;
import com.dorrira.app.module_live.bean.MatchDetailInfo;
import com.dorrira.app.module_live.bean.RouteInfo;

import java.util.ArrayList;

public interface MatchApi {
    @GET("http://www.sportsfeed.example/getMatch.php")
    Observable<ApiResponse<ArrayList<LiveMatchInfo>>> getMatches(@Query("date") String sDate);


    @GET("http://www.sportsfeed.example/getMatchArea.php")
    Observable<ApiResponse<ArrayList<String>>> getMatchAreas();


    @GET("http://www.sportsfeed.example/getMatchDetail.php")
    Observable<ApiResponse<MatchDetailInfo>> getMatchDetail(@Query("nid") String nid, @Query("uid") String uid, @Query("type") String type);

    @GET("http://www.sportsfeed.example/getMatchChannel.php")
    Observable<ApiResponse<ArrayList<RouteInfo>>> getMatchChannels(@Query("nid") String nid);

    /**
     * Declared with a raw ApiResponse, so no typed body is parsed for it.
     */
    @GET("http://www.sportsfeed.example/matchLike.php")
    Observable<ApiResponse> likeMatch(@Query("nid") String nid, @Query("uid") String uid, @Query("name") String name, @Query("type") String type);

}
