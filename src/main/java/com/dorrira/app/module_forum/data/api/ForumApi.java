/*
 * Declares the forum's HTTP endpoints as a Retrofit service, which ForumRepository obtains through
 * ApiClient and calls for every method. Each method names a path relative to the client's base URL
 * and maps its arguments to query parameters. Reads and writes alike, including posting,
 * commenting, liking and deleting, are therefore GET requests whose text travels URL-encoded in
 * the query string. uploadFiles is the only POST, sending multipart parts. Responses come wrapped
 * in ApiResponse, typed with a payload where one is returned and raw elsewhere.
 */
package com.dorrira.app.module_forum.data.api;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.module_forum.data.entity.CommentId;
import com.dorrira.app.module_forum.data.entity.HomePage;
import com.dorrira.app.module_forum.data.entity.ModuleDetail;
import com.dorrira.app.module_forum.data.entity.PostComment;
import com.dorrira.app.module_forum.data.entity.PostGroup;
import com.dorrira.app.module_forum.data.entity.PostHalfDetail;
import com.dorrira.app.module_forum.data.entity.PostReply;

import java.util.List;

import okhttp3.MultipartBody;

public interface ForumApi {

    /**
     * 获取论坛首页数据
     */
    @GET("bbsHomePage.php")
    Observable<ApiResponse<HomePage>> getHomePage(
            @Query("ishot") Integer isHot,
            @Query("pagesize") int pageSize,
            @Query("page") int page,
            @Query("userId") String userId);

    /**
     * 获取论坛板块内容
     */
    @GET("getModuleDetail.php")
    Observable<ApiResponse<ModuleDetail>> getModuleDetail(
            @Query("condition") String condition,
            @Query("isHq") int isHq,
            @Query("moduleId") int moduleId,
            @Query("pagesize") int pageSize,
            @Query("page") int page,
            @Query("userId") String userId);

    /**
     * 获取帖子半详情
     */
    @GET("getPostHalfDetail.php")
    Observable<ApiResponse<PostHalfDetail>> getPostHalfDetail(
            @Query("postId") long postId,
            @Query("userId") Long userId,
            @Query("pagesize") int pagesize,
            @Query("page") int page);


    /**
     * 查询帖子的全部评论
     */
    @GET("queryPostCommentsAll.php")
    Observable<ApiResponse<List<PostComment>>> queryComments(
            @Query("cid") Long cid,
            @Query("userId") Long userId,
            @Query("postId") Long postId,
            @Query("pagesize") int pageSize,
            @Query("page") Integer page);

    /**
     * 文件上传接口, 需要POST 调用
     */
    @Multipart
    @POST("fileUpload.php")
    Observable<ApiResponse<String>> uploadFiles(
            @Part List<MultipartBody.Part> files);

    /**
     * 点赞帖子
     *
     * @param uid    用户id
     * @param postId 帖子id
     */
    @GET("postLike.php")
    Observable<ApiResponse> likePost(
            @Query("userId") Long uid,
            @Query("postId") long postId);

    /**
     * 点赞评论
     *
     * @param cid    评论id
     * @param userId 用户id
     */
    @GET("postCommentLike.php")
    Observable<ApiResponse> likeComment(
            @Query("cid") long cid,
            @Query("userId") Long userId);

    /**
     * 根据用户id获取我的帖子列表
     *
     * @param userId 用户id
     */
    @GET("myPost.php")
    Observable<ApiResponse<List<PostGroup>>> getMyPosts(
            @Query("userId") long userId,
            @Query("pagesize") int pagesize,
            @Query("page") int page);


    /**
     * 【发帖】
     *
     * @param userId   发帖用户id
     * @param moduleId 要发在哪个板块上
     * @param title    帖子标题
     * @param content  帖子内容
     */
    @GET("post.php")
    Observable<ApiResponse> createPost(
            @Query("userId") Long userId,
            @Query("moduleId") int moduleId,
            @Query("title") String title,
            @Query("content") String content,
            @Query("image") String image);


    /**
     * 根据用户id获取我的回复列表
     *
     * @param userId 用户id
     */
    @GET("getPostReply.php")
    Observable<ApiResponse<List<PostReply>>> getPostReplies(
            @Query("userId") long userId,
            @Query("pagesize") int pagesize,
            @Query("page") int page
    );

    /**
     * 获取单条评论的详情
     *
     * @param cid    评论id
     * @param userId 用户id
     * @param postId 帖子id
     */
    @GET("getPostCommentSingleDetail.php")
    Observable<ApiResponse<List<PostComment>>> getCommentDetail(
            @Query("cid") Long cid,
            @Query("userId") Long userId,
            @Query("postId") Long postId,
            @Query("pagesize") int pageSize,
            @Query("page") Integer page);


    /**
     * 评论和回复
     *
     * @param postId    帖子id
     * @param uid       用户id
     * @param type      0：直接评论，1、2：回复
     * @param content   评论或回复内容
     * @param ruid      被回复的用户id
     * @param rnickName 被回复的用户名称
     * @param image     图片
     * @param cid       被回复的评论id
     */
    @GET("postComment.php")
    Observable<ApiResponse<CommentId>> createComment(
            @Query("postId") long postId,
            @Query("userId") Long uid,
            @Query("type") int type,
            @Query("content") String content,
            @Query("ruid") Long ruid,
            @Query("rnickName") String rnickName,
            @Query("image") String image,
            @Query("cid") Long cid);

    /**
     * 获取帖子全部信息
     */
    @GET("getPostAllInfo.php")
    Observable<ApiResponse<PostGroup>> getPostInfo(@Query("postId") long postId);

    /**
     * 删除帖子
     */
    @GET("removePost.php")
    Observable<ApiResponse> removePost(@Query("postId") long postId);

    /**
     * 删除评论
     */
    @GET("removePostComment.php")
    Observable<ApiResponse> removePostComment(@Query("postId") long postId,
                                       @Query("cid") long cid);
}
