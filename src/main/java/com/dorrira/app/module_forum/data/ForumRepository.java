/*
 * Wraps the Retrofit ForumApi in one process-wide instance covering posts, comments, replies, home
 * and module pages, and image uploads. Most methods forward to a single API call. They fill in the
 * signed-in user's id from UserSession and a page size of 20 where the caller gives none. Most
 * then compose a ResultTransformers transformer, so subscribers receive the payload type rather
 * than ApiResponse. Comment creation all passes through one private method that checks the reply
 * fields before any request is built.
 */
package com.dorrira.app.module_forum.data;

import io.reactivex.Observable;

import android.text.TextUtils;

import com.dorrira.app.lib_common.auth.UserSession;
import com.dorrira.app.lib_common.net.ApiClient;
import com.dorrira.app.lib_common.network.ApiResponse;
import com.dorrira.app.lib_common.network.ResultTransformers;
import com.dorrira.app.module_forum.data.api.ForumApi;
import com.dorrira.app.module_forum.data.entity.CommentId;
import com.dorrira.app.module_forum.data.entity.HomePage;
import com.dorrira.app.module_forum.data.entity.ModuleDetail;
import com.dorrira.app.module_forum.data.entity.PostComment;
import com.dorrira.app.module_forum.data.entity.PostGroup;
import com.dorrira.app.module_forum.data.entity.PostHalfDetail;
import com.dorrira.app.module_forum.data.entity.PostReply;
import com.dorrira.app.module_forum.data.entity.TopGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ForumRepository {

    private ForumApi forumApi;

    /**
     * Created eagerly during class initialisation, so the ForumApi implementation is built the
     * first time the class is used.
     */
    private static final ForumRepository INSTANCE = new ForumRepository();

    private ForumRepository() {
        forumApi = ApiClient.getInstance().create(ForumApi.class);
    }

    public static ForumRepository getInstance() {
        return INSTANCE;
    }

    //===============================帖子===========================================================

    /**
     * 获取帖子详情
     *
     * @param postId 帖子id
     * @return Observable
     */
    public Observable<PostHalfDetail> getPostDetail(long postId, int page) {
        return this.getPostHalfDetail(postId, 20, page);

    }

    /**
     * 获取帖子半详情
     */
    public Observable<PostHalfDetail> getPostHalfDetail(long postId, int pages, int page) {
        // The user id comes from the session, not the caller. The transformer turns the
        // ApiResponse<PostHalfDetail> stream into a PostHalfDetail stream.
        return forumApi.getPostHalfDetail(postId, UserSession.getUserIdAsLong(), pages, page)
                .compose(ResultTransformers.apiResultTransformer());
    }

    /**
     * 获取帖子全部信息
     *
     * @param postId 帖子id
     */
    public Observable<PostGroup> getPostInfo(long postId) {
        return forumApi.getPostInfo(postId)
                .compose(ResultTransformers.apiResultTransformer());
    }


    /**
     * 根据用户id查询玩家帖子
     */
    public Observable<List<PostGroup>> getMyPostsDefault(long userId, int page) {
        return getMyPosts(userId, 20, page);
    }

    /**
     * 根据用户id，每页条数，页数查询用户帖子
     */
    public Observable<List<PostGroup>> getMyPosts(long uid, int pagesize, int page) {
        // List endpoints use listResultTransformer instead, turning ApiResponse<List<PostGroup>>
        // into List<PostGroup>.
        return forumApi.getMyPosts(uid, pagesize, page)
                .compose(ResultTransformers.listResultTransformer());
    }

    /**
     * 根据用户id获取回复列表，默认页面大小
     */
    public Observable<List<PostReply>> getPostRepliesDefault(long uid, int page) {
        return getPostReplies(uid, 20, page);
    }

    /**
     * 根据用户id获取回复列表
     */
    public Observable<List<PostReply>> getPostReplies(long uid, int pagesize, int page) {
        return forumApi.getPostReplies(uid, pagesize, page)
                .compose(ResultTransformers.listResultTransformer());
    }

    /**
     * 点赞帖子
     *
     * @param postId 帖子id
     */
    public Observable<ApiResponse> likePost(long postId) {
        // No transformer is applied, so the subscriber receives the ApiResponse itself and must
        // read the outcome from it. The same holds for likeComment, removePost, removeComment and
        // createPost.
        return forumApi.likePost(UserSession.getUserIdAsLong(), postId);
    }


    /**
     * 获取某条评论的回复数据，默认分页大小
     *
     * @param commentId 评论id
     * @param postId    帖子id
     */
    public Observable<List<PostComment>> getPostComments(long commentId, long postId, int page) {
        // Delegates to the single-comment detail endpoint, not queryAllComments, with page size
        // 20.
        return getCommentDetail(commentId, postId, 20, page);
    }

    /**
     * 获取某条评论的回复数据
     *
     * @param cid       评论id
     * @param postId    帖子id
     * @param pageSize  页面大小
     * @param pageCount 页数
     */
    public Observable<List<PostComment>> getCommentDetail(Long cid, long postId, int pageSize, int pageCount) {
        return forumApi.getCommentDetail(cid, UserSession.getUserIdAsLong(), postId, pageSize, pageCount)
                .compose(ResultTransformers.listResultTransformer());
    }

    /**
     * 查询帖子的全部评论
     *
     * @param cid       评论id
     * @param postId    帖子id
     * @param pageSize  页面大小
     * @param pageCount 页数
     */
    public Observable<List<PostComment>> queryAllComments(Long cid, long postId, int pageSize, int pageCount) {
        return forumApi.queryComments(cid, UserSession.getUserIdAsLong(), postId, pageSize, pageCount)
                .compose(ResultTransformers.listResultTransformer());
    }

    /**
     * 给评论点赞
     */
    public Observable<ApiResponse> likeComment(long commentId) {
        return forumApi.likeComment(commentId, UserSession.getUserIdAsLong());
    }


    /**
     * 在帖子评论
     *
     * @param postId 帖子id
     * @param image  图片地址字符串
     */
    public Observable<CommentId> addComment(long postId, String content, String image) {
        // A direct comment is sent as type 0 with cid, ruid and rnickName all null, the only
        // combination the type 0 check in sendComment accepts.
        return sendComment(postId, UserSession.getUserIdAsLong(), 0, content, null, null, image, null);
    }


    /**
     * 评论和回复
     *
     * @param postId 帖子id
     * @param type   0：直接评论，1、2：回复
     * @param ruid   被回复人id
     */
    public Observable<CommentId> replyComment(long postId, int type, String content, Long ruid, String rnickName, Long cid) {
        // The caller chooses type 1 or 2 and must supply ruid, rnickName and cid. Image is always
        // null here, so the no-image rule for replies cannot fail.
        return sendComment(postId, UserSession.getUserIdAsLong(), type, content, ruid, rnickName, null, cid);
    }

    /**
     * 删除帖子
     */
    public Observable<ApiResponse> removePost(long postId) {
        return forumApi.removePost(postId);
    }

    /**
     * 删除评论
     */
    public Observable<ApiResponse> removeComment(long postId, long cid) {
        return forumApi.removePostComment(postId, cid);
    }


    /**
     * 评论和回复，先校验参数是否与回复方式相符
     */
    private Observable<CommentId> sendComment(long postId, Long uid, int type, String content, Long ruid, String rnickName, String image, Long cid) {

        // The checks run when the method is called, not on subscription, so a bad combination
        // throws IllegalArgumentException straight to the caller. Type 0 needs cid, ruid and
        // rnickName all null. Types 1 and 2 need all three set and no image. Any other type goes
        // through unchecked. For example, replyComment(5, 1, text, 9L, name, null) throws because
        // cid is null.
        switch (type) {
            case 0:
                if (cid != null) {
                    throw new IllegalArgumentException("父评论不允许回复id");
                }
                if (ruid != null || rnickName != null) {
                    throw new IllegalArgumentException("父评论不允许有回复人");
                }
                break;
            case 1:
            case 2:
                if (ruid == null || rnickName == null || cid == null) {
                    throw new IllegalArgumentException("回复参数不全");
                }
                if (image != null) {
                    throw new IllegalArgumentException("不可以选择图片");
                }
                break;
        }

        // uid is unboxed here, so a null user id throws NullPointerException before any request is
        // made.
        return forumApi.createComment(postId, uid.longValue(), type, content, ruid, rnickName, image, cid)
                .compose(ResultTransformers.apiResultTransformer());
    }


    /**
     * 【发帖】
     */
    public Observable<ApiResponse> createPost(int moduleId, String title, String content, String image) {
        return forumApi.createPost(UserSession.getUserIdAsLong(), moduleId, title, content, image);

    }
    //===============================首页===========================================================

    /**
     * 获取论坛首页数据
     */
    public Observable<HomePage> getHomePage(Integer isHot, int pageCount, String userId) {
        // The home page size is fixed at 20. The map replaces null post and module lists with
        // empty ArrayLists on the received entity, so subscribers can iterate both without null
        // checks.
        return forumApi.getHomePage(isHot, 20, pageCount, userId)
                .compose(ResultTransformers.apiResultTransformer())
                .map(homePage -> {
                    //将null值转换成空list
                    if (homePage.getPostGroup() == null) {
                        homePage.setPostGroup(new ArrayList<>());
                    }

                    if (homePage.getModules() == null) {
                        homePage.setModules(new ArrayList<>());
                    }

                    return homePage;

                });
    }


    //===============================模块(非首页)===================================================

    /**
     * 获取模块数据
     */
    public Observable<ModuleDetail> getModuleDetail(String conditions, int isHq, int moduleId, int pageCount, String userId) {
        return forumApi.getModuleDetail(conditions, isHq, moduleId, 20, pageCount, userId)
                .compose(ResultTransformers.apiResultTransformer());
    }

    /**
     * 获取模块数据TopGroup
     */
    public Observable<List<TopGroup>> getTopGroups(String conditions, int isHq, int moduleId, int pageCount, String userId) {
        // Reuses the module request but keeps only its top group list, returning an empty list
        // instead of null; the rest of ModuleDetail is dropped.
        return getModuleDetail(conditions, isHq, moduleId, pageCount, userId).map(moduleDetail -> {
            if (moduleDetail.getTopGroup() != null) {
                return moduleDetail.getTopGroup();
            }
            return new ArrayList<>();
        });
    }

    //===============================文件上传=======================================================

    private static final String IMAGE_TYPE = "image/*";

    /**
     * 文件上传
     *
     * @param files 文件路径列表
     * @return Observable
     */
    public Observable<String> uploadImages(List<String> files) {
        Observable<String> filesObservable;
        // A null or empty list sends no request; Observable.empty() is returned instead.
        if (files == null || files.isEmpty()) {
            filesObservable = Observable.empty();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for (int i = 0; i < files.size(); i++) {
                String filePath = files.get(i);
                File file = new File(filePath);
                RequestBody imageBody = RequestBody.create(MediaType.parse(IMAGE_TYPE), file);
                builder.addFormDataPart(file.getName(), null, imageBody);
            }
            MultipartBody multipartBody = builder.build();
            // Only the parts are passed on, because uploadFiles is a @Multipart method that takes
            // a part list and Retrofit builds its own body from it. The stream emits the
            // response's String payload.
            List<MultipartBody.Part> parts = multipartBody.parts();
            filesObservable = forumApi.uploadFiles(parts)
                    .compose(ResultTransformers.apiResultTransformer());
        }
        return filesObservable;
    }

    /**
     * Splits comma-separated ids; null or empty input gives a zero-length array. String.split
     * drops trailing empty strings but keeps leading ones: "3,7," gives ["3","7"], while ",3"
     * gives ["","3"].
     */
    public static String[] splitIds(String ids) {
        String[] ret = new String[0];
        if (!TextUtils.isEmpty(ids)) {
            ret = ids.split(",");
        }
        return ret;
    }

}
