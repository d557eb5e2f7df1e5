package com.dorrira.app.module_recommend.api

import a.a.f_2
import c.c.c_2
import c.c.e
import c.c.f
import c.c.o
import c.c.t
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.module_recommend.bean.CaseInfo
import com.dorrira.app.module_recommend.bean.CommentateDetailInfo
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.bean.CompetitionInfo
import com.dorrira.app.module_recommend.bean.ExpertAttentInfo
import com.dorrira.app.module_recommend.bean.ExpertBangInfo
import com.dorrira.app.module_recommend.bean.ExpertDetailInfo
import com.dorrira.app.module_recommend.bean.MatchCommentateListInfo
import com.dorrira.app.module_recommend.bean.MatchFilterListInfo
import com.dorrira.app.module_recommend.bean.RecommendHomeListInfo
import com.dorrira.app.module_recommend.bean.SearchHotExpert
import com.dorrira.app.module_recommend.bean.SearchListInfo
import com.dorrira.app.module_recommend.bean.TradeInfo

/**
 * 推荐服务
 */
interface RecommendApi {

    @f(a = "getLeagueList.php")
    //获取赛事筛选列表
    fun getMatchFilterList(): f_2<ApiResponse<MatchFilterListInfo>>


    @f(a = "hotAuthors.php")
    // 获取热门专家列表
    fun getHotExperts(@t(a = "page") page: Int,
                      @t(a = "userId") userId: String): f_2<ApiResponse<List<SearchHotExpert>>>

    /**
     * Callers that omit type and playtype send 0 and 1. getRecommendList defaults type to 1
     * instead, so the two differ when it is left out.
     */
    @f(a = "getHomePageJS.php")
    // 首页推荐热门解说列表
    fun getRecommendHotList(@t(a = "page") page: Int,
                            @t(a = "name") name: String,
                            @t(a = "pagesize") pageSize: Int,
                            @t(a = "type") type: Int = 0,
                            @t(a = "playtype") playtype: Int = 1): f_2<ApiResponse<ArrayList<CommentateInfo>>>

    /**
     * The Kotlin names differ from the key strings here: pageType goes with "order" and waiting
     * with "wf". Renaming a parameter leaves its key string as it is.
     */
    @f(a = "getExplainListByCondition.php")
    // 推荐列表
    fun getRecommendList(@t(a = "playtype") playType: Int,
                         @t(a = "order") pageType: String,
                         @t(a = "priceType") priceType: String,
                         @t(a = "matchType") matchType: String,
                         @t(a = "wf") waiting: String,
                         @t(a = "page") page: Int,
                         @t(a = "pagesize") pageSize: Int,
                         @t(a = "type") type: Int = 1): f_2<ApiResponse<List<CommentateInfo>>>

    @f(a = "getMJJS.php")
    // 名家解说首页
    fun getMjjsRecommend(@t(a = "channel") channel: String): f_2<ApiResponse<RecommendHomeListInfo>>

    @f(a = "myInterestLists.php")
    // 获取关注的专家列表
    fun getFollowedExperts(@t(a = "userId") userId: String,
                           @t(a = "page") page: Int,
                           @t(a = "pagesize") pageSize: Int): f_2<ApiResponse<List<ExpertAttentInfo>>>


    @f(a = "getMineMatch.php")
    // 获取场次信息
    fun getMineMatch(@t(a = "userId") userId: String,
                     @t(a = "playtype") playType: Int,
                     @t(a = "page") page: Int,
                     @t(a = "pagesize") pageSize: Int): f_2<ApiResponse<List<CompetitionInfo>>>

    @f(a = "searchFamous.php")
    //搜索专家列表
    fun searchExperts(@t(a = "name") authorName: String,
                      @t(a = "userId") userId: String): f_2<ApiResponse<SearchListInfo>>

    /**
     * A single method covers both following and unfollowing, and type picks the action.
     */
    @f(a = "interestManage.php")
    // 关注专家取消关注
    fun manageInterest(@t(a = "userId") userId: String,
                       @t(a = "author") author: String,
                       @t(a = "type") type: Int): f_2<ApiResponse<Any>>


    /**
     * This uses the same path string as getCompetitionRankList. That method omits userId and reads
     * the result as List<CompetitionInfo> rather than ArrayList<ExpertBangInfo>.
     */
    @f(a = "getPageLists.php")
    // 专家排名列表
    fun getExpertRankList(@t(a = "fid") fid: String, @t(a = "userId") userId: String, @t(a = "page") page: Int, @t(a = "pagesize") pageSize: Int): f_2<ApiResponse<ArrayList<ExpertBangInfo>>>


    @f(a = "getFamousExplainBydbno.php")
    // 通过期号获取解说
    fun getCommentaryDetail(@t(a = "userId") userId: String, @t(a = "planNo") planNo: String, @t(a = "channel") channel: String): f_2<ApiResponse<CommentateDetailInfo>>

    /**
     * playType is a String here and in getMatchCommentaries but an Int in the other methods. Int
     * values must be turned into strings before calling these two.
     */
    @f(a = "collectItem.php")
    //收藏条目
    fun toggleCollect(@t(a = "userId") userId: String,
                      @t(a = "term") term: String,
                      @t(a = "playtype") playType: String,
                      @t(a = "type") type: Int): f_2<ApiResponse<Any>>

    @f(a = "getProjByItmes.php")
    //按赛事,获取解说列表
    fun getMatchCommentaries(@t(a = "userId") userId: String, @t(a = "playtype") playType: String, @t(a = "term") term: String, @t(a = "page") page: Int, @t(a = "pagesize") pageSize: Int): f_2<ApiResponse<MatchCommentateListInfo>>

    @e
    @o(a = "readFamousRecord.php")
    //名家解说案例
    fun readCaseRecord(@c_2(a = "userId") userId: String,
                       @c_2(a = "phone") phone: String,
                       @c_2(a = "password") password: String,
                       @c_2(a = "playtype") playType: Int,
                       @c_2(a = "type") type: Int,
                       @c_2(a = "page") page: Int,
                       @c_2(a = "pagesize") pageSize: Int): f_2<ApiResponse<List<CaseInfo>>>

    /**
     * authorId goes with the key "author", the same key manageInterest uses, and authorName is
     * passed separately.
     */
    @f(a = "getFamousExplainList.php")
    // 获取专家的解说列表
    fun getCommentaryList(@t(a = "author") authorId: String, @t(a = "authorName") authorName: String, @t(a = "userId") userId: String, @t(a = "type") type: Int, @t(a = "channel") channel: String, @t(a = "page") page: Int, @t(a = "pagesize") pageSize: Int): f_2<ApiResponse<ExpertDetailInfo>>

    /**
     * plan goes with the key "planNo" and activeId with "huodongId". isRefund is an Int, not a
     * Boolean.
     */
    @e
    @o(a = "buyExplain.php")
    /**
     * 购买解说
     * planNo 期号
     */
    fun buyCommentary(@c_2(a = "userId") userId: String, @c_2(a = "phone") phone: String, @c_2(a = "password") password: String, @c_2(a = "planNo") plan: String, @c_2(a = "isRefund") isRefund: Int, @c_2(a = "huodongId") activeId: String): f_2<ApiResponse<Any>>

    //交易记录
    @f(a = "chargeRecord.php")
    fun getChargeRecords(@t(a = "userId") userId: String,
                         @t(a = "page") page: Int,
                         @t(a = "pagesize") pageSize: Int): f_2<ApiResponse<List<TradeInfo>>>

    @f(a = "getPageLists.php")
    // 按 fid 获取赛事列表
    fun getCompetitionRankList(@t(a = "fid") fid: String, @t(a = "page") page: Int, @t(a = "pagesize") pageSize: Int): f_2<ApiResponse<List<CompetitionInfo>>>

}
