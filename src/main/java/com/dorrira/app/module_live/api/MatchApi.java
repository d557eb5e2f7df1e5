package com.dorrira.app.module_live.api;

import a.a.f_2;

import retrofit2.http.GET;
import retrofit2.http.Query;

import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.module_live.bean.LiveMatchInfo;
import com.dorrira.app.module_live.bean.MatchDetailInfo;
import com.dorrira.app.module_live.bean.RouteInfo;

import java.util.ArrayList;

public interface MatchApi {
    @GET("http://www.sportsfeed.example/getMatch.php")
    f_2<ApiResponse<ArrayList<LiveMatchInfo>>> getMatches(@Query("date") String sDate);


    @GET("http://www.sportsfeed.example/getMatchArea.php")
    f_2<ApiResponse<ArrayList<String>>> getMatchAreas();


    @GET("http://www.sportsfeed.example/getMatchDetail.php")
    f_2<ApiResponse<MatchDetailInfo>> getMatchDetail(@Query("nid") String nid, @Query("uid") String uid, @Query("type") String type);

    @GET("http://www.sportsfeed.example/getMatchChannel.php")
    f_2<ApiResponse<ArrayList<RouteInfo>>> getMatchChannels(@Query("nid") String nid);

    /**
     * No typed payload is declared, only the bare ApiResponse wrapper.
     */
    @GET("http://www.sportsfeed.example/matchLike.php")
    f_2<ApiResponse> likeMatch(@Query("nid") String nid, @Query("uid") String uid, @Query("name") String name, @Query("type") String type);

}
