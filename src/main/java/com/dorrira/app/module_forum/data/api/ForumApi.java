package com.dorrira.app.module_forum.data.api;

import a.a.f_2;

import c.c.f;
import c.c.l;
import c.c.o;
import c.c.q;
import c.c.t;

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

/**
 * Boxed parameters (Integer, Long) accept null; primitive ones do not. queryComments and
 * getCommentDetail take the same parameters and differ only in the script called.
 */
public interface ForumApi {

    /**
     * 获取论坛首页数据
     */
    @f(a = "bbsHomePage.php")
    f_2<ApiResponse<HomePage>> getHomePage(
            @t(a = "ishot") Integer isHot,
            @t(a = "pagesize") int pageSize,
            @t(a = "page") int page,
            @t(a = "userId") String userId);

    /**
     * 获取论坛板块内容
     */
    @f(a = "getModuleDetail.php")
    f_2<ApiResponse<ModuleDetail>> getModuleDetail(
            @t(a = "condition") String condition,
            @t(a = "isHq") int isHq,
            @t(a = "moduleId") int moduleId,
            @t(a = "pagesize") int pageSize,
            @t(a = "page") int page,
            @t(a = "userId") String userId);

    /**
     * 获取帖子半详情
     */
    @f(a = "getPostHalfDetail.php")
    f_2<ApiResponse<PostHalfDetail>> getPostHalfDetail(
            @t(a = "postId") long postId,
            @t(a = "userId") Long userId,
            @t(a = "pagesize") int pagesize,
            @t(a = "page") int page);


    /**
     * 查询帖子的全部评论
     */
    @f(a = "queryPostCommentsAll.php")
    f_2<ApiResponse<List<PostComment>>> queryComments(
            @t(a = "cid") Long cid,
            @t(a = "userId") Long userId,
            @t(a = "postId") Long postId,
            @t(a = "pagesize") int pageSize,
            @t(a = "page") Integer page);

    /**
     * 文件上传接口, 需要POST 调用
     */
    @l
    @o(a = "fileUpload.php")
    f_2<ApiResponse<String>> uploadFiles(
            @q List<MultipartBody.Part> files);

    /**
     * 点赞帖子
     *
     * @param uid    用户id
     * @param postId 帖子id
     */
    @f(a = "postLike.php")
    f_2<ApiResponse> likePost(
            @t(a = "userId") Long uid,
            @t(a = "postId") long postId);

    /**
     * 点赞评论
     *
     * @param cid    评论id
     * @param userId 用户id
     */
    @f(a = "postCommentLike.php")
    f_2<ApiResponse> likeComment(
            @t(a = "cid") long cid,
            @t(a = "userId") Long userId);

    /**
     * 根据用户id获取我的帖子列表
     *
     * @param userId 用户id
     */
    @f(a = "myPost.php")
    f_2<ApiResponse<List<PostGroup>>> getMyPosts(
            @t(a = "userId") long userId,
            @t(a = "pagesize") int pagesize,
            @t(a = "page") int page);


    /**
     * 【发帖】
     *
     * @param userId   发帖用户id
     * @param moduleId 要发在哪个板块上
     * @param title    帖子标题
     * @param content  帖子内容
     */
    @f(a = "post.php")
    f_2<ApiResponse> createPost(
            @t(a = "userId") Long userId,
            @t(a = "moduleId") int moduleId,
            @t(a = "title") String title,
            @t(a = "content") String content,
            @t(a = "image") String image);


    /**
     * 根据用户id获取我的回复列表
     *
     * @param userId 用户id
     */
    @f(a = "getPostReply.php")
    f_2<ApiResponse<List<PostReply>>> getPostReplies(
            @t(a = "userId") long userId,
            @t(a = "pagesize") int pagesize,
            @t(a = "page") int page
    );

    /**
     * 获取单条评论的详情
     *
     * @param cid    评论id
     * @param userId 用户id
     * @param postId 帖子id
     */
    @f(a = "getPostCommentSingleDetail.php")
    f_2<ApiResponse<List<PostComment>>> getCommentDetail(
            @t(a = "cid") Long cid,
            @t(a = "userId") Long userId,
            @t(a = "postId") Long postId,
            @t(a = "pagesize") int pageSize,
            @t(a = "page") Integer page);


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
    @f(a = "postComment.php")
    f_2<ApiResponse<CommentId>> createComment(
            @t(a = "postId") long postId,
            @t(a = "userId") Long uid,
            @t(a = "type") int type,
            @t(a = "content") String content,
            @t(a = "ruid") Long ruid,
            @t(a = "rnickName") String rnickName,
            @t(a = "image") String image,
            @t(a = "cid") Long cid);

    /**
     * 获取帖子全部信息
     */
    @f(a = "getPostAllInfo.php")
    f_2<ApiResponse<PostGroup>> getPostInfo(@t(a = "postId") long postId);

    /**
     * 删除帖子
     */
    @f(a = "removePost.php")
    f_2<ApiResponse> removePost(@t(a = "postId") long postId);

    /**
     * 删除评论
     */
    @f(a = "removePostComment.php")
    f_2<ApiResponse> removePostComment(@t(a = "postId") long postId,
                                       @t(a = "cid") long cid);
}
