/*
 * Shows one news plate's paged list in a swipe-refresh RecyclerView, loading 20 items per page by
 * page number. Every load goes through loadData, which increments pageIndex: page 1 clears the
 * list and builds a fresh HeaderFooterAdapter, while later pages append and only notify. For the
 * first-page variant, the news request is zipped with match-list and home-header requests into a
 * TOPList, whose matches, banners, search info and tabs feed NewsAdapter. Other plates use
 * NewsAdapter2 with news only. The loading flag keeps requests from overlapping, failures roll
 * pageIndex back so the same page is asked for again, and onFinish requests the next page while
 * hasMore holds.
 */
package com.dorrira.app.module_news.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter
import com.dorrira.app.lib_common.bean.SearchInfo
import com.dorrira.app.lib_common.bean.WebStatusInfo
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.FinishCallback
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.PreferenceUtils
import com.dorrira.app.lib_common.widgets.DefRecylerView
import com.dorrira.app.lib_common.widgets.DefSwipeRefreshLayout
import com.dorrira.app.lib_common.widgets.StatusView
import com.dorrira.app.lib_common.widgets.decoration.DividerDecoration
import com.dorrira.app.module_news.R
import com.dorrira.app.module_news.api.NewsApi
import com.dorrira.app.module_news.adapter.NewsAdapter
import com.dorrira.app.module_news.adapter.NewsAdapter2
import com.dorrira.app.module_news.listener.BannerListener
import com.dorrira.app.module_news.listener.NewsListener
import com.dorrira.app.module_news.bean.BannerInfo
import com.dorrira.app.module_news.bean.MatchInfo
import com.dorrira.app.module_news.bean.NewsHomeInfo
import com.dorrira.app.module_news.bean.NewsInfo
import com.dorrira.app.module_news.bean.NewsPlateInfo
import com.dorrira.app.module_news.bean.NewsTabInfo
import io.reactivex.Observable
import kotlinx.android.synthetic.main.module_news_detail_item.*

class NewsDetailFragment : BaseFragment(), ClickCallback, FinishCallback,
    NewsListener, BannerListener {

    companion object {
        /**
         * Arguments are read back in initView under the same "news_info" and "is_first_page" keys,
         * so both sides must change together.
         */
        fun newInstance(isFirstPage: Boolean, newsInfo: NewsPlateInfo): NewsDetailFragment {
            //使用Bundle传值
            val args = Bundle()
            val fragment = NewsDetailFragment()
            args.putParcelable("news_info", newsInfo)
            args.putBoolean("is_first_page", isFirstPage)
            fragment.arguments = args
            return fragment
        }
    }

    private var newsPlateInfo: NewsPlateInfo? = null

    private var isFirstPage: Boolean = false

    override fun getLayoutId(): Int = R.layout.module_news_detail_item

    private var pageIndex = 0

    override fun initView(view: View?) {
        // The non-null assertions mean the fragment must be built through newInstance; without
        // arguments this throws.
        newsPlateInfo = arguments!!.getParcelable<NewsPlateInfo>("news_info")
        isFirstPage = arguments!!.getBoolean("is_first_page")

        /**
         * 初始化RecyclerView
         */
        val layoutM = DefLinearLayoutManager(activity)
        layoutM.orientation = LinearLayoutManager.VERTICAL
        rv_news_detail_list.layoutManager = layoutM

        // The fragment itself is handed over as the listener, so the callback interfaces it
        // implements answer this list's scrolling.
        rv_news_detail_list.setOnSlideBottomListener(this)

        // Checking the count keeps a second 9dp divider from being stacked if initView runs again
        // on the same RecyclerView.
        if (rv_news_detail_list.itemDecorationCount == 0) { //添加分割线
            rv_news_detail_list.addItemDecoration(
                DividerDecoration(
                    context,
                    LinearLayoutManager.VERTICAL,
                    AppUtils.dpToPx(9f),
                    Color.parseColor("#F3F3F3")
                )
            )
        }

        setupRefreshListener()
    }

    private fun setupRefreshListener() {
        news_swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Reset to 0 so the increment in loadData makes this request page 1, which clears
                // the list and rebuilds the adapter.
                if (loading) {
                    // A pull made while a load is in flight is dropped and its spinner is hidden
                    // at once, rather than starting a second request.
                    news_swipeRefreshLayout.isRefreshing = false
                    return
                }
                pageIndex = 0
                hasMore = true
                refreshing = true
                loadData()
            }
        })
    }

    // loading is set before a request and cleared in each subscriber's onFinish and error
    // callbacks; loadData ignores calls while it is true.
    private var loading: Boolean = false
    private var refreshing: Boolean = false
    private var requesting: Boolean = false

    // These header values come only from the page-1 response of the zipped request and are pushed
    // into NewsAdapter by refreshContent.
    private var searchInfo: SearchInfo? = null
    private var matchList: ArrayList<MatchInfo>? = null
    private var bannerList: ArrayList<BannerInfo>? = null
    private var tabList: java.util.ArrayList<NewsTabInfo>? = null
    // For example, after two pages pageIndex is 2, so the next call makes it 3 with refresh false,
    // and the existing adapter is kept while items are appended.
    override fun loadData() {
        if (!loading) {
            loading = true
            // Incrementing first means pageIndex names the page in flight; the error handlers
            // decrement it back.
            pageIndex++
            val refresh = pageIndex == 1
            // All three requests are built on every call, but matchRequest and headRequest are
            // only used by the zipped branch below.
            val newRequest = ApiClient.getInstance().create(NewsApi::class.java)
                .getNewsByCondition(newsPlateInfo?.type, newsPlateInfo?.moduleId, pageIndex, 20)

            val matchRequest = ApiClient.getInstance().create(NewsApi::class.java).getMatchList()

            val headRequest = ApiClient.getInstance().create(NewsApi::class.java)
                .getNewsHome(UserSession.getUserId(), AppInfoUtils.getChannel())

            if (!isFirstPage) {
                newRequest.compose(SchedulerUtils.applySchedulers())
                    .subscribe(object :
                        ApiSubscriber<ApiResponse<ArrayList<NewsInfo>>>(activity, refresh) {
                        override fun onSuccess(t: ApiResponse<ArrayList<NewsInfo>>) {
                            val data = t.data
                            // pageIndex is read when the response arrives; page 1 replaces the
                            // list, and any other page appends to it.
                            if (pageIndex == 1) {
                                newsList.clear()
                            }

                            // A short page marks the end. For example, 13 items sets hasMore
                            // false, so onFinish stops loading and refreshContent drops the
                            // footer.
                            if (data.size < 20) {
                                hasMore = false
                            }

                            newsList.addAll(data)
                            // Only page 1 creates a new wrapper; later pages reuse it and rely on
                            // refreshContent's notifyDataSetChanged.
                            if (pageIndex == 1) setupAdapter()
                            refreshContent()
                        }

                        // onFinish clears the flags but leaves pageIndex alone; only the error
                        // callbacks roll it back.
                        override fun onFinish() {
                            super.onFinish()

                            loading = false
                            requesting = false
                            news_swipeRefreshLayout.isRefreshing = false
                        }

                        override fun showServerMessage(code: String?, message: String?) {
                            super.showServerMessage(code, message)
                            loading = false
                            refreshing = false
                            requesting = false
                            news_swipeRefreshLayout.isRefreshing = false
                            showStatus(message!!, onRefreshListener)

                            // Rolling back makes the next load ask for the same page again; for
                            // example, a failed page 3 leaves pageIndex at 2.
                            --pageIndex
                        }

                        override fun onNetworkError(error: NetworkError?) {
                            super.onNetworkError(error)
                            loading = false
                            refreshing = false
                            requesting = false
                            news_swipeRefreshLayout.isRefreshing = false
                            showStatus("加载失败！", onRefreshListener)

                            --pageIndex
                        }
                    })
            } else {

                // zip emits only after all three responses arrive, so a failure in any one fails
                // the whole load, and later pages fetch matches and header again even though only
                // page 1 uses them.
                Observable.zip(newRequest, matchRequest, headRequest, ThreeSourceZipper)
                    .compose(SchedulerUtils.applySchedulers())
                    .subscribe(object : ApiSubscriber<TOPList>(activity, refresh) {
                        override fun onSuccess(it: TOPList) {
                            val data = it.newsList.data
                            if (pageIndex == 1) {
                                newsList.clear()
                                matchList?.clear()
                                bannerList?.clear()
                                tabList?.clear()
                                // clear() empties the previous lists before the references are
                                // switched to the new response's lists.
                                matchList = it.matchList.data
                                bannerList = it.headInfo.data.adver
                                searchInfo = it.headInfo.data.search
                                tabList = it.headInfo.data.icons
                            }

                            if (data.size < 20) {
                                hasMore = false
                            }

                            newsList.addAll(data)
                            if (pageIndex == 1) setupAdapter()
                            refreshContent()
                        }

                        override fun onNetworkError(error: NetworkError?) {
                            super.onNetworkError(error)
                            loading = false
                            refreshing = false
                            requesting = false
                            news_swipeRefreshLayout.isRefreshing = false
                            showStatus("加载失败！", onRefreshListener)

                            --pageIndex
                        }

                        override fun showServerMessage(code: String?, message: String?) {
                            super.showServerMessage(code, message)
                            loading = false
                            refreshing = false
                            requesting = false
                            news_swipeRefreshLayout.isRefreshing = false
                            showStatus(message!!, onRefreshListener)

                            --pageIndex
                        }

                        override fun onFinish() {
                            super.onFinish()

                            loading = false
                            requesting = false
                            news_swipeRefreshLayout.isRefreshing = false
                        }
                    })
            }
        }
    }

    // Shares the same newsList instance, so in-place changes to the list are visible to this
    // adapter.
    private  val newsAdapter by lazy {
        NewsAdapter2(activity, this, newsList)
    }

    private lateinit var wrapper: HeaderFooterAdapter

    // Captures the header values present at first access; if onResume touches it before data loads
    // they are still null, so refreshContent pushes current values through the setters on every
    // update.
    private val firstNewsPageAdapter by lazy {
        NewsAdapter(
            activity!!,
            newsList,
            this,
            this,
            this,
            searchInfo,
            matchList,
            bannerList, tabList
        )
    }

    // Picks the adapter by plate type and wraps it anew on each page 1, so footers from an earlier
    // wrapper do not carry over.
    private fun setupAdapter() {
        if (isFirstPage) {
            wrapper = HeaderFooterAdapter(activity, firstNewsPageAdapter)
        } else {
            wrapper = HeaderFooterAdapter(activity, newsAdapter)
        }

        // A footer is only added when the first page came back full. For example, 20 items get a
        // footer and 12 items do not, which matches hasMore becoming false.
        if (newsList.size >= 20) {
            if (wrapper.getFooterCount() == 0) {
                wrapper.addDefaultFooter()
            }
        }

        rv_news_detail_list.adapter = wrapper
    }

    // Cleared by a short page and set back to true by both refresh paths.
    private var hasMore: Boolean = true

    // The single backing list for both adapters; only the loadData success handlers modify it.
    private val newsList = ArrayList<NewsInfo>()

    private fun showStatusView() {
        if (newsList.size > 0) {
            news_statusView.hideStatus(news_swipeRefreshLayout)
        } else {
            showStatus("暂无数据！")
        }
    }

    // wrapper is lateinit, and it is only touched when newsList is non-empty, which on the page-1
    // path means setupAdapter has just run.
    private fun refreshContent() {
        showStatusView()

        if (newsList.size > 0) {
            newsAdapter.setNewsList(newsList)
            firstNewsPageAdapter.setNewsList(newsList)
            firstNewsPageAdapter.setMatchList(matchList)
            firstNewsPageAdapter.setTabList(tabList)
            firstNewsPageAdapter.setBannerList(bannerList)
            firstNewsPageAdapter.setSearchInfo(searchInfo)

            // Once the last page is in, the footer at index 0 is removed so no load-more row stays
            // visible.
            if (!hasMore) {
                if (wrapper.getFooterCount() > 0) {
                    wrapper.removeFooterLayout(0)
                }
            }

            wrapper.notifyDataSetChanged()
        } else {
            showStatus("暂无数据!", null)
        }
    }

    // The default null shows the message with no retry action; load errors pass onRefreshListener
    // to offer one.
    private fun showStatus(s: String, onRefreshListener: ActionCallback? = null) {
        news_statusView.showStatus(news_swipeRefreshLayout, s, onRefreshListener)
    }

    //ClickCallback 实现
    override fun onClick(view: View) {
        // tabTopic and tabForum send the same broadcast, differing only in the position they
        // carry: 1 and 0.
        when (view.id) {
            R.id.tabLive -> {
                ARouter.getInstance().build("/module_live/LiveLaunchActivity").navigation()
            }
            R.id.tabData -> {
                val so = WebStatusInfo()
                so.title = "数据"
                so.type = "-1"
                so.url = "http://h5.example/share/data.html"
                WebViewActivity.start(activity, 1, so)
            }
            R.id.tabTopic -> {
                sendTopicBroadcast(1)
            }
            R.id.tabForum -> {

                sendTopicBroadcast(0)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Banner playback only applies to the first-page layout, which is the only one that uses
        // NewsAdapter.
        if (isFirstPage) {
            firstNewsPageAdapter.startBannerPlay()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (hidden) {
            firstNewsPageAdapter.pauseBannerPlay()
        } else {
            firstNewsPageAdapter.startBannerPlay()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        firstNewsPageAdapter.destroyBanner()
    }

    // Delivers the position under "discover_pos" to receivers of this action; it needs the
    // fragment to be attached, because activity is asserted non-null.
    private fun sendTopicBroadcast(pos: Int) {
        val intent = Intent()
        intent.action = "com.jiuyingaz.recommendation.topic"
        intent.putExtra("discover_pos", pos)
        activity!!.sendBroadcast(intent)
    }

    // Stops paging once hasMore is false; loadData itself also ignores the call while a load is
    // running.
    override fun onFinish() {
        if (hasMore) loadData()
    }

    // Type "3" opens VideoActivity, and every other type opens WebViewActivity, both with the same
    // converted WebStatusInfo.
    override fun onNewsClick(info: NewsInfo) {
        if (info.type == "3") {
            VideoActivity.start(activity, info.convertWebStatusInfo())
        } else {
            WebViewActivity.start(activity, 1, info.convertWebStatusInfo())
        }
    }

    // The live flag is checked before type; type "4" stores aid under "ActivityId" before
    // navigating through the router with title state 1.
    override fun onBannerClick(info: BannerInfo) { //广告Banner点击事件
        if (info.isLive == "1") { //直播
            ARouter.getInstance().build("/module_live/player/LiveActivity")
                .withString("match_id", info.matchId)
                .navigation()
        } else {
            if (info.type == "3") {
                VideoActivity.start(activity, info.convertWebStatusInfo())
            } else if (info.type == "4") { //活动专题

                PreferenceUtils.putString2("ActivityId", info.aid)

                ARouter.getInstance().build("/module_news/ui/WebViewActivity")
                    .withInt("webview_title_state", 1)
                    .withParcelable("status_info", info.convertWebStatusInfo())
                    .navigation()
            } else {
                WebViewActivity.start(
                    activity,
                    1,
                    info.convertWebStatusInfo()
                )
            }
        }
    }

    // The zip result, holding the three responses in request order: news, matches, header.
    data class TOPList(
        val newsList: ApiResponse<ArrayList<NewsInfo>>,
        val matchList: ApiResponse<ArrayList<MatchInfo>>,
        val headInfo: ApiResponse<NewsHomeInfo>
    )


    override fun onDestroyView() {
        super.onDestroyView()
    }

    // The retry action shown on load errors applies the same reset as pull-to-refresh, so the list
    // is fetched again from page 1.
    private val onRefreshListener by lazy {
        object : ActionCallback {
            override fun onAction() {
                pageIndex = 0
                hasMore = true
                refreshing = true
                loadData()
            }
        }
    }
}
