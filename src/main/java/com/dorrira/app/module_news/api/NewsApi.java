/*
 * Declares the news module's server calls for Retrofit, which builds the implementation. Each
 * method maps to a path relative to the configured base URL: @Query arguments are appended to the
 * URL, and the two @POST methods send their @Field arguments form-encoded in the body. Every
 * method returns an RxJava Observable, so a request goes out only when something subscribes. Most
 * responses are parsed as ApiResponse around the bean types named here.
 */
package com.dorrira.app.module_news.api;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.dorrira.app.module_news.bean.CollectStateInfo;
import com.dorrira.app.module_news.bean.DiscussResult;
import com.dorrira.app.module_news.bean.MatchInfo;
import com.dorrira.app.module_news.bean.NewsHomeInfo;
import com.dorrira.app.module_news.bean.NewsInfo;
import com.dorrira.app.module_news.bean.SecondaryDiscussList;
import com.dorrira.app.module_news.bean.TopicList;
import com.dorrira.app.module_news.bean.WebStatusListInfo;

import com.dorrira.app.lib_common.network.ApiResponse;

import java.util.ArrayList;

/**
 * The query keys come from the annotations, not the Java parameter names: getNewsByCondition sends
 * "page" and "pagesize", while the browse and collect lists send "pageNo" and "pageSize".
 * getStarDynComments expects a bare list rather than an ApiResponse wrapper. doCollect sends no
 * target state, only user, post and comment type. Like status is a String in giveNewsLike and an
 * int in giveLike, and both go out as text. getMatchList uses an absolute URL, which overrides the
 * base URL for that call only.
 */
public interface NewsApi {

    /**
     * 资讯首页数据
     */
    @GET("getGXTJ.php")
    Observable<ApiResponse<NewsHomeInfo>> getNewsHome(@Query("userId") String userId, @Query("channel") String channel);


    /**
     * 广告专题下新闻列表
     */
    @GET("getNewsByCondition.php")
    Observable<ApiResponse<ArrayList<NewsInfo>>> getNewsByCondition(@Query("type") String type, @Query("moduleId") String moduleId, @Query("page") int pageNo, @Query("pagesize") int pageSize);

    /**
     * 广告专题列表
     */
    @GET("getTopicList.php")
    Observable<ApiResponse<ArrayList<TopicList>>> getTopicList();

    /**
     * 获取资讯相关的评论状态
     */
    @GET("getNewsCommentInfo.php")
    Observable<ApiResponse<WebStatusListInfo>> getNewsCommentInfo(@Query("userId") String userId, @Query("postId") String postId, @Query("commentType") String commentType, @Query("channel") String channel);

    /**
     * 查询是否已经收藏
     */
    @GET("isCollect.php")
    Observable<ApiResponse<CollectStateInfo>> isCollected(@Query("userId") String userId, @Query("postId") String postId, @Query("commentType") String commentType);

    /**
     * 收藏/取消收藏
     */
    @GET("doCollect.php")
    Observable<ApiResponse<Object>> doCollect(@Query("userId") String userId, @Query("postId") String postId, @Query("commentType") String commentType);

    /**
     * 文章点赞/取消点赞
     */
    @GET("giveNewsLike.php")
    Observable<ApiResponse<Object>> giveNewsLike(@Query("userId") String userId, @Query("postId") String postId, @Query("status") String status, @Query("commentType") String commentType);
    /**
     *评论点赞/取消点赞
     */
    @GET("giveLike.php")
    Observable<ApiResponse<Object>> giveLike(@Query("userId") String userId, @Query("cid") String cid, @Query("status")int status, @Query("commentType") String commentType);


    /**
    * 查询读取该评论id 下的回复
     */
    @GET("queryStarDynComments.php")
    Observable<ArrayList<SecondaryDiscussList>>  getStarDynComments(@Query("userId") String userId, @Query("postId") String postId, @Query("cid") String cid, @Query("commentType") String commentType);

    /**
    * 查询读取该评论 全部回复
     */
    @GET("queryStarDynCommentsAll.php")
    Observable<ApiResponse<ArrayList<SecondaryDiscussList>>> getStarDynCommentsAll(@Query("userId") String userId, @Query("postId") String postId, @Query("commentType") String commentType);


    /**
     *发布评论
     */
    @FormUrlEncoded
    @POST("comment.php")
    Observable<ApiResponse<DiscussResult>> postComment(@Field("userId") String userId,
                                                       @Field("postId") String postId,
                                                       @Field("cid") String cid,
                                                       @Field("content") String content,
                                                       @Field("ruid") String ruid,
                                                       @Field("rnickName") String rnickName,
                                                       @Field("type") int type,
                                                       @Field("commentType") String commentType
                                                       );

    /**
     *文章详情
     */
    @GET("queryNewVersionDyn.php")
    Observable<ApiResponse<NewsInfo>> getNewVersionDyn(@Query("postId") String postId, @Query("commentType") String commentType);

    /**
     * 获取我浏览过的新闻
     */
    @GET("queryMyBrowse.php")
    Observable<ApiResponse<ArrayList<NewsInfo>>> getMyBrowseNews(@Query("userId") String userId, @Query("type") int type, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);


    /**
     * 获取我收藏的新闻
     */
    @GET("queryMyCollect.php")
    Observable<ApiResponse<ArrayList<NewsInfo>>> getMyCollectNews(@Query("userId") String userId, @Query("type") int type, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("report.php")
    Observable<ApiResponse> reportComment(@Field("type") String type, @Field("targetId") String targetId, @Field("tag") String tag, @Field("comment") String comment);

    /**
     * 比赛列表
     */
    @GET("http://match-feed.example/getMatch.php")
    Observable<ApiResponse<ArrayList<MatchInfo>>> getMatchList();

}
