package com.dorrira.app.module_news.api;

import a.a.f_2;

import c.c.c_2;
import c.c.e;
import c.c.f;
import c.c.o;
import c.c.t;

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
 * Each method maps to one server script named in its annotation. The quoted keys, not the Java
 * parameter names, name each value sent, so renaming a parameter changes nothing, but editing a
 * key does. Paging keys differ between calls: getNewsByCondition sends "page" and "pagesize",
 * while getMyBrowseNews and getMyCollectNews send "pageNo" and "pageSize". getStarDynComments is
 * the only list call whose result is not wrapped in ApiResponse, so its callers read the list
 * directly. giveLike takes status as an int, but giveNewsLike takes it as a String. doCollect
 * serves both collect and uncollect yet sends no status value. getMatchList alone names a full
 * address instead of a script name. postComment and reportComment mark their values with a
 * different parameter annotation from the query calls.
 */
public interface NewsApi {

    /**
     * 资讯首页数据
     */
    @f(a = "getGXTJ.php")
    f_2<ApiResponse<NewsHomeInfo>> getNewsHome(@t(a = "userId") String userId, @t(a = "channel") String channel);


    /**
     * 广告专题下新闻列表
     */
    @f(a = "getNewsByCondition.php")
    f_2<ApiResponse<ArrayList<NewsInfo>>> getNewsByCondition(@t(a = "type") String type, @t(a = "moduleId") String moduleId, @t(a = "page") int pageNo, @t(a = "pagesize") int pageSize);

    /**
     * 广告专题列表
     */
    @f(a = "getTopicList.php")
    f_2<ApiResponse<ArrayList<TopicList>>> getTopicList();

    /**
     * 获取资讯相关的评论状态
     */
    @f(a = "getNewsCommentInfo.php")
    f_2<ApiResponse<WebStatusListInfo>> getNewsCommentInfo(@t(a = "userId") String userId, @t(a = "postId") String postId, @t(a = "commentType") String commentType, @t(a = "channel") String channel);

    /**
     * 查询是否已经收藏
     */
    @f(a = "isCollect.php")
    f_2<ApiResponse<CollectStateInfo>> isCollected(@t(a = "userId") String userId, @t(a = "postId") String postId, @t(a = "commentType") String commentType);

    /**
     * 收藏/取消收藏
     */
    @f(a = "doCollect.php")
    f_2<ApiResponse> doCollect(@t(a = "userId") String userId, @t(a = "postId") String postId, @t(a = "commentType") String commentType);

    /**
     * 文章点赞/取消点赞
     */
    @f(a = "giveNewsLike.php")
    f_2<ApiResponse> giveNewsLike(@t(a = "userId") String userId, @t(a = "postId") String postId, @t(a = "status") String status, @t(a = "commentType") String commentType);
    /**
     *评论点赞/取消点赞
     */
    @f(a = "giveLike.php")
    f_2<ApiResponse> giveLike(@t(a = "userId") String userId, @t(a = "cid") String cid, @t(a = "status")int status, @t(a = "commentType") String commentType);


    /**
    * 查询读取该评论id 下的回复
     */
    @f(a = "queryStarDynComments.php")
    f_2<ArrayList<SecondaryDiscussList>>  getStarDynComments(@t(a = "userId") String userId, @t(a = "postId") String postId, @t(a = "cid") String cid, @t(a = "commentType") String commentType);

    /**
    * 查询读取该评论 全部回复
     */
    @f(a = "queryStarDynCommentsAll.php")
    f_2<ApiResponse<ArrayList<SecondaryDiscussList>>> getStarDynCommentsAll(@t(a = "userId") String userId, @t(a = "postId") String postId, @t(a = "commentType") String commentType);


    /**
     *发布评论
     */
    @e
    @o(a = "comment.php")
    f_2<ApiResponse<DiscussResult>> postComment(@c_2(a = "userId") String userId,
                                                       @c_2(a = "postId") String postId,
                                                       @c_2(a = "cid") String cid,
                                                       @c_2(a = "content") String content,
                                                       @c_2(a = "ruid") String ruid,
                                                       @c_2(a = "rnickName") String rnickName,
                                                       @c_2(a = "type") int type,
                                                       @c_2(a = "commentType") String commentType
                                                       );

    /**
     *文章详情
     */
    @f(a = "queryNewVersionDyn.php")
    f_2<ApiResponse<NewsInfo>> getNewVersionDyn(@t(a = "postId") String postId, @t(a = "commentType") String commentType);

    /**
     * 获取我浏览过的新闻
     */
    @f(a = "queryMyBrowse.php")
    f_2<ApiResponse<ArrayList<NewsInfo>>> getMyBrowseNews(@t(a = "userId") String userId, @t(a = "type") int type, @t(a = "pageNo") int pageNo, @t(a = "pageSize") int pageSize);


    /**
     * 获取我收藏的新闻
     */
    @f(a = "queryMyCollect.php")
    f_2<ApiResponse<ArrayList<NewsInfo>>> getMyCollectNews(@t(a = "userId") String userId, @t(a = "type") int type, @t(a = "pageNo") int pageNo, @t(a = "pageSize") int pageSize);

    /**
     * 举报
     */
    @e
    @o(a = "report.php")
    f_2<ApiResponse> reportComment(@c_2(a = "type") String type, @c_2(a = "targetId") String targetId, @c_2(a = "tag") String tag, @c_2(a = "comment") String comment);

    /**
     * 比赛列表
     */
    @f(a = "http://match-feed.example/getMatch.php")
    f_2<ApiResponse<ArrayList<MatchInfo>>> getMatchList();

}
