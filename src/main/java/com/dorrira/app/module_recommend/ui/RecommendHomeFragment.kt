/*
 * Loads the recommendation home in one request and binds its banners, match pager, hot expert grid
 * and first page of hot plans. The fragment is the listener for every adapter and for the four
 * entry layouts, so every tap comes back here and is routed to an activity, an ARouter path or,
 * for the hot list's button, onLoadMore. hotPlans is shared by the adapter and both loaders.
 * bindHome replaces its contents and resets hotPage, and onLoadMore appends the next page of 20,
 * guarded by loadingMore. A failed home load swaps the content for a status view whose action
 * calls loadData again.
 */
package com.dorrira.app.module_recommend.ui

import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.lib_common.widgets.StatusView
import com.dorrira.app.lib_common.widgets.pagerecyclerview.PageGridView
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.BannerPagerAdapter
import com.dorrira.app.module_recommend.adapter.CommentateAdapter2
import com.dorrira.app.module_recommend.adapter.HomeMatchPagerAdapter
import com.dorrira.app.module_recommend.adapter.HotExpertAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.bean.HomeMatchInfo
import com.dorrira.app.module_recommend.bean.RecommendBannerInfo
import com.dorrira.app.module_recommend.bean.RecommendHomeListInfo
import com.dorrira.app.module_recommend.listener.CommentateListener
import com.dorrira.app.module_recommend.listener.HomeListener

/**
 * 名家解说首页: banners, hot matches, hot experts, the entries to the rankings, the match lists, the
 * cases and all plans, then the hot plans, whose last row loads the next page.
 */
@Route(path = "/module_recommend/ui/RecommendHomeFragment")
class RecommendHomeFragment : BaseFragment(), HomeListener, CommentateListener, ClickCallback {

    /**
     * The list hotAdapter draws. It is changed in place, never replaced, so the adapter always
     * sees the current rows.
     */
    private val hotPlans = ArrayList<CommentateInfo>()
    /**
     * Built on first use, in bindHome, and then reused across reloads. activity must be attached
     * at that first access.
     */
    private val hotAdapter by lazy { CommentateAdapter2(activity!!, this, hotPlans) }
    // The home response holds the first page of hot plans; onLoadMore asks for the next one.
    private var hotPage = 1
    /**
     * True while a next-page request runs, so repeated onLoadMore calls from the last row are
     * dropped.
     */
    private var loadingMore = false

    override fun getLayoutId(): Int = R.layout.module_recommend_fragment_recommend_home

    override fun initView(view: View) {
        // All four entries share this fragment's onClick, which dispatches on the view id.
        view.findViewById<View>(R.id.expertBangLayout).setOnClickListener(DebouncedClickListener(this))
        view.findViewById<View>(R.id.competitionLayout).setOnClickListener(DebouncedClickListener(this))
        view.findViewById<View>(R.id.caseLayout).setOnClickListener(DebouncedClickListener(this))
        view.findViewById<View>(R.id.recommendLayout).setOnClickListener(DebouncedClickListener(this))
        val hotRecylerView = view.findViewById<RecyclerView>(R.id.hotRecylerView)
        hotRecylerView.layoutManager = LinearLayoutManager(activity)
        hotRecylerView.isNestedScrollingEnabled = false
    }

    override fun loadData() {
        ApiClient.getInstance().create(RecommendApi::class.java)
            .getMjjsRecommend(AppInfoUtils.getChannel())
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<RecommendHomeListInfo>>(activity, true) {
                override fun onSuccess(t: ApiResponse<RecommendHomeListInfo>) {
                    // Passes the content layout to hideStatus, then binds the response.
                    view!!.findViewById<StatusView>(R.id.statusView).hideStatus(view!!.findViewById(R.id.contentLayout))
                    bindHome(t.data)
                }

                override fun showServerMessage(code: String?, msg: String?) {
                    super.showServerMessage(code, msg)
                    // A null server message becomes an empty retry text.
                    showRetry(msg ?: "")
                }

                override fun onNetworkError(error: NetworkError?) {
                    super.onNetworkError(error)
                    showRetry("加载失败！")
                }
            })
    }

    /**
     * The action retries loadData, which shows this status again if the retry also fails.
     */
    private fun showRetry(message: String) {
        view!!.findViewById<StatusView>(R.id.statusView).showStatus(view!!.findViewById(R.id.contentLayout), message,
            ActionCallback { loadData() })
    }

    private fun bindHome(info: RecommendHomeListInfo) {
        val root = view!!
        root.findViewById<ViewPager>(R.id.bannerPager).adapter = BannerPagerAdapter(activity!!, info.adver, this)
        // Each adapter receives the fragment as its tap handler.
        root.findViewById<ViewPager>(R.id.matchPager).adapter = HomeMatchPagerAdapter(info.matchList, activity!!, this)
        root.findViewById<PageGridView>(R.id.hotExpertGrid).adapter = HotExpertAdapter(info.famousTj, activity!!, this)
        // A reload restarts paging. The home response holds page 1, so the next onLoadMore asks
        // for page 2.
        hotPage = 1
        hotPlans.clear()
        hotPlans.addAll(info.hotjs)
        hotAdapter.notifyDataSetChanged()
        root.findViewById<RecyclerView>(R.id.hotRecylerView).adapter = hotAdapter
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.expertBangLayout -> startActivity(Intent(activity, ExpertBangActivity::class.java))
            R.id.competitionLayout -> startActivity(Intent(activity, CompetitionActivity::class.java))
            R.id.caseLayout -> startActivity(Intent(activity, CaseActivity::class.java))
            // Unlike the other three entries, this screen is reached by its ARouter path, not by
            // an explicit class.
            R.id.recommendLayout -> ARouter.getInstance().build("/module_recommend/ui/RecommendActivity")
                .withString("postname", "")
                .navigation(activity)
        }
    }

    /**
     * Type "3" is a video, any other type a web page, as for the splash advert.
     */
    override fun onBannerClick(info: RecommendBannerInfo) {
        // Both routes pass loading_flag 1 and the Parcelable from convertWebStatusInfo. Only the
        // web page route also sets webview_title_state.
        if (info.type == "3") {
            ARouter.getInstance().build("/module_news/ui/VideoActivity")
                .withInt("loading_flag", 1)
                .withParcelable("status_info", info.convertWebStatusInfo())
                .navigation(activity)
        } else {
            ARouter.getInstance().build("/module_news/ui/WebViewActivity")
                .withInt("loading_flag", 1)
                .withInt("webview_title_state", 1)
                .withParcelable("status_info", info.convertWebStatusInfo())
                .navigation(activity)
        }
    }

    override fun onMatchClick(info: HomeMatchInfo) {
        MatchCommentateActivity.start(activity!!, info.playType, info.itemid)
    }

    override fun onCommentateClick(info: CommentateInfo) {
        CommentateDetailActivity.start(activity!!, info.projid)
    }

    override fun onLoadMore() {
        // A second tap on 查看更多 while a page is loading is ignored.
        if (loadingMore) return
        loadingMore = true
        // Requests page hotPage + 1 with a page size of 20. hotPage rises only when that page
        // brings rows, so an empty or failed page is requested again next time. For example, after
        // the home load hotPage is 1, page 2 is fetched, and on success hotPage becomes 2.
        ApiClient.getInstance().create(RecommendApi::class.java)
            .getRecommendHotList(hotPage + 1, "", 20)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<ArrayList<CommentateInfo>>>(activity, true) {
                override fun onSuccess(t: ApiResponse<ArrayList<CommentateInfo>>) {
                    // An empty page is taken as the end: a toast is shown and hotPage stays the
                    // same.
                    if (t.data.isEmpty()) {
                        DialogUtils.showToast("没有更多了")
                    } else {
                        hotPage++
                        hotPlans.addAll(t.data)
                        hotAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // The flag is cleared in onFinish as well as in both error paths, so the guard
                    // is released whichever way the request ends.
                    loadingMore = false
                }

                override fun showServerMessage(code: String?, msg: String?) {
                    super.showServerMessage(code, msg)
                    loadingMore = false
                }

                override fun onNetworkError(error: NetworkError?) {
                    super.onNetworkError(error)
                    loadingMore = false
                }
            })
    }
}
