/*
 * Declares the recommend module's HTTP endpoints as a Retrofit service interface, with each
 * relative path resolved against the base URL of the Retrofit instance that builds it. Every
 * method returns an RxJava Observable of ApiResponse wrapping the parsed body, and the request is
 * made only when that Observable is subscribed. Most calls are GET requests with query parameters,
 * while the two that carry phone and password send a form-encoded POST body. Retrofit drops
 * nullable parameters such as userId from the request when they are null, instead of sending them
 * empty.
 */
package com.dorrira.app.module_recommend.api

import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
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

    @GET("getLeagueList.php")
    //获取赛事筛选列表
    fun getMatchFilterList(): Observable<ApiResponse<MatchFilterListInfo>>


    /**
     * A null userId leaves the userId key out of the URL, so this call also works without a
     * signed-in user.
     */
    @GET("hotAuthors.php")
    // 获取热门专家列表
    fun getHotExperts(@Query("page") page: Int,
                      @Query("userId") userId: String?): Observable<ApiResponse<List<SearchHotExpert>>>

    /**
     * The defaults type = 0 and playtype = 1 apply only when a Kotlin caller leaves those
     * arguments out. For example, passing only page, name and pageSize still puts
     * type=0&playtype=1 in the query.
     */
    @GET("getHomePageJS.php")
    // 首页推荐热门解说列表
    fun getRecommendHotList(@Query("page") page: Int,
                            @Query("name") name: String,
                            @Query("pagesize") pageSize: Int,
                            @Query("type") type: Int = 0,
                            @Query("playtype") playtype: Int = 1): Observable<ApiResponse<ArrayList<CommentateInfo>>>

    @GET("getExplainListByCondition.php")
    // 推荐列表
    fun getRecommendList(@Query("playtype") playType: Int,
                         @Query("order") pageType: String,
                         @Query("priceType") priceType: String,
                         @Query("matchType") matchType: String,
                         @Query("wf") waiting: String,
                         @Query("page") page: Int,
                         @Query("pagesize") pageSize: Int,
                         @Query("type") type: Int = 1): Observable<ApiResponse<List<CommentateInfo>>>

    @GET("getMJJS.php")
    // 名家解说首页
    fun getMjjsRecommend(@Query("channel") channel: String): Observable<ApiResponse<RecommendHomeListInfo>>

    @GET("myInterestLists.php")
    // 获取关注的专家列表
    fun getFollowedExperts(@Query("userId") userId: String?,
                           @Query("page") page: Int,
                           @Query("pagesize") pageSize: Int): Observable<ApiResponse<List<ExpertAttentInfo>>>


    @GET("getMineMatch.php")
    // 获取场次信息
    fun getMineMatch(@Query("userId") userId: String?,
                     @Query("playtype") playType: Int,
                     @Query("page") page: Int,
                     @Query("pagesize") pageSize: Int): Observable<ApiResponse<List<CompetitionInfo>>>

    @GET("searchFamous.php")
    //搜索专家列表
    fun searchExperts(@Query("name") authorName: String,
                      @Query("userId") userId: String?): Observable<ApiResponse<SearchListInfo>>

    /**
     * One endpoint handles both following and unfollowing, and the type value chooses between
     * them. The body is typed as Any, so no particular shape is read from it.
     */
    @GET("interestManage.php")
    // 关注专家取消关注
    fun manageInterest(@Query("userId") userId: String?,
                       @Query("author") author: String,
                       @Query("type") type: Int): Observable<ApiResponse<Any>>


    /**
     * getPageLists.php is also bound by getCompetitionRankList. This variant adds userId and
     * parses the data as a list of ExpertBangInfo.
     */
    @GET("getPageLists.php")
    // 专家排名列表
    fun getExpertRankList(@Query("fid") fid: String, @Query("userId") userId: String?, @Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<ApiResponse<ArrayList<ExpertBangInfo>>>


    @GET("getFamousExplainBydbno.php")
    // 通过期号获取解说
    fun getCommentaryDetail(@Query("userId") userId: String?, @Query("planNo") planNo: String, @Query("channel") channel: String): Observable<ApiResponse<CommentateDetailInfo>>

    /**
     * playType is a String here but an Int in most other methods. Retrofit turns either into text
     * with toString, so the value on the wire is the same.
     */
    @GET("collectItem.php")
    //收藏条目
    fun toggleCollect(@Query("userId") userId: String?,
                      @Query("term") term: String,
                      @Query("playtype") playType: String,
                      @Query("type") type: Int): Observable<ApiResponse<Any>>

    @GET("getProjByItmes.php")
    //按赛事,获取解说列表
    fun getMatchCommentaries(@Query("userId") userId: String?, @Query("playtype") playType: String, @Query("term") term: String, @Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<ApiResponse<MatchCommentateListInfo>>

    @FormUrlEncoded
    @POST("readFamousRecord.php")
    //名家解说案例
    fun readCaseRecord(@Field("userId") userId: String?,
                       @Field("phone") phone: String?,
                       @Field("password") password: String?,
                       @Field("playtype") playType: Int,
                       @Field("type") type: Int,
                       @Field("page") page: Int,
                       @Field("pagesize") pageSize: Int): Observable<ApiResponse<List<CaseInfo>>>

    @GET("getFamousExplainList.php")
    // 获取专家的解说列表
    fun getCommentaryList(@Query("author") authorId: String, @Query("authorName") authorName: String, @Query("userId") userId: String?, @Query("type") type: Int, @Query("channel") channel: String, @Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<ApiResponse<ExpertDetailInfo>>

    /**
     * Form-encoded like readCaseRecord. The Kotlin names plan and activeId are sent as planNo and
     * huodongId, and isRefund is sent as an integer.
     */
    @FormUrlEncoded
    @POST("buyExplain.php")
    /**
     * 购买解说
     * planNo 期号
     */
    fun buyCommentary(@Field("userId") userId: String?, @Field("phone") phone: String?, @Field("password") password: String?, @Field("planNo") plan: String, @Field("isRefund") isRefund: Int, @Field("huodongId") activeId: String): Observable<ApiResponse<Any>>

    //交易记录
    @GET("chargeRecord.php")
    fun getChargeRecords(@Query("userId") userId: String?,
                         @Query("page") page: Int,
                         @Query("pagesize") pageSize: Int): Observable<ApiResponse<List<TradeInfo>>>

    /**
     * Shares getPageLists.php with getExpertRankList but sends no userId, and parses the data as a
     * list of CompetitionInfo.
     */
    @GET("getPageLists.php")
    // 按 fid 获取赛事列表
    fun getCompetitionRankList(@Query("fid") fid: String, @Query("page") page: Int, @Query("pagesize") pageSize: Int): Observable<ApiResponse<List<CompetitionInfo>>>

}
