/*
 * Shows a paged list of competitions: a list fetched by the type passed in the arguments, or, for
 * the "jcgzProjs" type, the logged-in user's followed matches split into two tabs. Pages of 20
 * come from RecommendApi. loadData advances page and requestId, and the subscriber callbacks pass
 * the result to onDataLoaded or to the error handlers, which clear loading and roll page back on
 * failure. Pull-to-refresh and tab switches reset page to 0. The bottom-slide listener is this
 * fragment, whose onFinish asks for the next page. competitions is the single list behind the
 * adapter, and wrapper adds a footer around that adapter.
 */
package com.dorrira.app.module_recommend.ui

import android.os.Bundle
import android.content.IntentFilter
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.click.FinishCallback
import com.dorrira.app.lib_common.click.Refreshable
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.receiver.LoginReceiver
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.CompetitionAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.CompetitionInfo
import com.dorrira.app.module_recommend.listener.CompetitionListener
import kotlinx.android.synthetic.main.module_recommend_fragment_competition.*

class CompetitionFragment : BaseFragment(), Refreshable, ClickCallback,
    FinishCallback, CompetitionListener {

    // Last page requested, where 0 means nothing is loaded yet. loadData increments it before the
    // request, and the failure handlers decrement it, so a retry asks for the same page.
    private var page = 0
    // Set by pull-to-refresh and tab switches so that onDataLoaded rebuilds the view through
    // showCompetitions instead of only notifying the adapter. Every handler clears it.
    private var refreshing = false
    // Set while a request is in flight. loadData drops every call except a reload from page 0,
    // without touching page, until a handler clears it.
    private var loading = false
    // Numbers each request so that only the latest one's handlers update the list.
    private var requestId = 0
    // Registered only for the followed type while logged out, and unregistered in onDestroy.
    private var loginReceiver: LoginReceiver? = null
    // The single backing list handed to the adapter. It is cleared when page 1 arrives and
    // appended to for later pages.
    private var competitions = mutableListOf<CompetitionInfo>()
    // The default is overwritten in initView from the "recommend_type" argument.
    private var competitionType = "jczqProjs"
    // Either 70 or 71, set by onClick. Only the followed-matches request sends it.
    private var tabType = 70
    // Becomes false once a page returns fewer than 20 items. It stops onFinish from paging and
    // makes refreshAdapter drop the footer.
    private var hasMore = true

    private val adapter by lazy {
        // activity!! throws if the adapter is first used while the fragment is detached.
        CompetitionAdapter(activity!!, competitions, this)
    }

    private val wrapper by lazy {
        val headerFooterAdapter = HeaderFooterAdapter(activity, adapter)
        // Because this is lazy, the check runs only once, on the first showCompetitions with data.
        // A first page of 20 gets a footer; a first page of 12 never gets one.
        if (competitions.size >= 20) {
            headerFooterAdapter.addDefaultFooter()
        }
        headerFooterAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.module_recommend_fragment_competition
    }

    override fun initView(view: View) {
        val manager = DefLinearLayoutManager(activity)
        manager.setOrientation(RecyclerView.VERTICAL)
        recylerView.layoutManager = manager
        // Registers this fragment as the bottom-slide listener, which makes it the FinishCallback
        // whose onFinish loads more.
        recylerView.setOnSlideBottomListener(this)

        val args = arguments!!
        // Throws if the argument is missing, so the fragment must be built through newInstance.
        competitionType = args.getString("recommend_type")!!

        if ("jcgzProjs" == competitionType) {
            tabLayout.setVisibility(View.VISIBLE)
            // The receiver is needed only when no user is logged in at creation.
            if (!UserSession.isLoggedIn()) {
                loginReceiver = LoginReceiver()
                loginReceiver!!.setListener(this)
                val filter = IntentFilter()
                filter.addAction("com.jiuyingaz.recommendation.login")
                activity!!.registerReceiver(this.loginReceiver, filter)
            }
        } else {
            tabLayout.setVisibility(View.GONE)
        }

        setupListeners()

        // Replaces the list with a login prompt. loadData also returns early in this state, so no
        // request is made.
        if ("jcgzProjs" == competitionType && !UserSession.isLoggedIn()) {
            statusView.setBtnText("立即登录")
            statusView.showStatus(refreshLayout, "登录后查看关注的比赛", ActionCallback { UserSession.requireLogin() })
        }
    }

    override fun refresh() {
        // page is not reset here. On a fresh fragment page is 0, so this loads page 1; otherwise
        // it requests the page after the current one.
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null check matters because the receiver is registered only in the logged-out
        // followed case.
        if (loginReceiver != null) {
            loginReceiver!!.setListener(null)
            activity!!.unregisterReceiver(loginReceiver)
            loginReceiver = null
        }
    }

    private fun setupListeners() {
        // Both tabs route through the debounce wrapper to onClick.
        footballLayout.setOnClickListener(DebouncedClickListener(this))
        basketballLayout.setOnClickListener(DebouncedClickListener(this))
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to 0 makes loadData request page 1, which clears the list before
                // adding the results.
                page = 0
                hasMore = true
                refreshing = true
                loadData()
            }
        })
    }

    override fun onCompetitionClick(info: CompetitionInfo) {
        MatchCommentateActivity.start(activity!!, info.playType, info.itemid)
    }

    override fun onFinish() {
        // If a request is already in flight, loadData drops this call because page is not 0.
        if (hasMore) {
            loadData()
        }
    }

    override fun onClick(view: View) {
        if (view.id == R.id.footballLayout) {
            // Tapping the tab that is already selected does nothing.
            if (tabType != 70) {
                tabType = 70
                footballDivide.setVisibility(View.VISIBLE)
                basketballDivide.setVisibility(View.GONE)
                // Because page is 0, loadData skips the loading guard, and the new requestId makes
                // any in-flight response be ignored.
                page = 0
                hasMore = true
                refreshing = true
                loadData()
            }
        } else if (view.id == R.id.basketballLayout) {
            if (tabType != 71) {
                tabType = 71
                footballDivide.setVisibility(View.GONE)
                basketballDivide.setVisibility(View.VISIBLE)
                page = 0
                hasMore = true
                refreshing = true
                loadData()
            }
        }
    }

    private fun showCompetitions() {
        if (competitions.size > 0) {
            statusView.hideStatus(refreshLayout)
            adapter.items = competitions
            // Setting the adapter again rebinds the whole list, which a refresh or tab switch
            // needs.
            recylerView.setAdapter(wrapper)
        } else {
            // Passing no callback means this status has no retry action.
            showStatusWithRetry("暂无数据!", null)
        }
    }

    private fun refreshAdapter() {
        adapter.items = competitions
        // The footer is removed once, when the last short page arrives. footerCount stops a second
        // removal.
        if (!hasMore && wrapper.footerCount > 0) {
            wrapper.removeFooterLayout(0)
        }
        wrapper.notifyDataSetChanged()
    }

    private fun showStatusWithRetry(status: String, callBack: ActionCallback?) {
        statusView.setBtnText("重新刷新")
        statusView.showStatus(refreshLayout, status, callBack)
    }

    override fun loadData() {
        // Followed competitions can only be loaded for a logged-in user
        if ("jcgzProjs" == competitionType && !UserSession.isLoggedIn()) {
            return
        }
        // A reload from page 0 still goes through, so a refresh or tab switch can supersede a
        // paging request.
        if (loading && page != 0) {
            return
        }
        loading = true
        ++page
        val id = ++requestId

        // Only the first page asks ApiSubscriber for its loading display.
        val showLoading = (page == 1)

        if ("jcgzProjs" == competitionType) {
            val api = ApiClient.getInstance().create(RecommendApi::class.java)
            // The page size of 20 here must match the size < 20 check in onDataLoaded.
            api.getMineMatch(UserSession.getUserId(), tabType, page, 20)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(object : ApiSubscriber<ApiResponse<List<CompetitionInfo>>>(activity, showLoading) {
                    override fun onSuccess(response: ApiResponse<List<CompetitionInfo>>) {
                        // Drops stale results. For example, if a tab switch happens while page 3
                        // loads, requestId moves from 3 to 4, and the old reply with id 3 changes
                        // nothing.
                        if (id == requestId) onDataLoaded(response)
                    }
                    override fun onFinish() {
                        super.onFinish()
                        if (id == requestId) hideRefresh()
                    }
                    override fun showServerMessage(status: String, message: String) {
                        super.showServerMessage(status, message)
                        if (id == requestId) showError(message)
                    }
                    override fun onNetworkError(error: NetworkError) {
                        super.onNetworkError(error)
                        if (id == requestId) onRefreshFailed()
                    }
                })
        } else {
            val api = ApiClient.getInstance().create(RecommendApi::class.java)
            api.getCompetitionRankList(competitionType, page, 20)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(object : ApiSubscriber<ApiResponse<List<CompetitionInfo>>>(activity, showLoading) {
                    override fun onSuccess(response: ApiResponse<List<CompetitionInfo>>) {
                        if (id == requestId) onDataLoaded(response)
                    }
                    override fun onFinish() {
                        super.onFinish()
                        if (id == requestId) hideRefresh()
                    }
                    override fun showServerMessage(status: String, message: String) {
                        super.showServerMessage(status, message)
                        if (id == requestId) showError(message)
                    }
                    override fun onNetworkError(error: NetworkError) {
                        super.onNetworkError(error)
                        if (id == requestId) onRefreshFailed()
                    }
                })
        }
    }

    private fun onDataLoaded(response: ApiResponse<List<CompetitionInfo>>) {
        val data = response.data
        // With a page size of 20, a reply of 12 items ends paging, while a reply of 20 items keeps
        // it going.
        if (data.size < 20) {
            hasMore = false
        }
        if (page == 1) {
            competitions.clear()
        }
        competitions.addAll(data)
        // The first page or a reset always does a full rebuild, so an empty result shows the empty
        // status. Later pages only refresh the adapter.
        if (refreshing || page == 1) {
            showCompetitions()
        } else {
            refreshAdapter()
        }
    }

    private fun hideRefresh() {
        refreshing = false
        // Runs from onFinish, so it unblocks loadData after a superseded request.
        loading = false
        refreshLayout.setRefreshing(false)
    }

    private fun showError(error: String) {
        refreshing = false
        loading = false
        refreshLayout.setRefreshing(false)
        // A retry status appears only when the first page fails. Later-page failures keep the list
        // that is already shown.
        if (page == 1) {
            showStatusWithRetry(error, object : ActionCallback {
                override fun onAction() {
                    loadData()
                }
            })
        }
        // Undoes the increment from loadData so the next call requests the same page again.
        page--
    }

    // Handles network failures the same way showError handles server messages, using a fixed text.
    // For example, when page 3 fails, page drops to 2, and the next loadData asks for page 3
    // again.
    private fun onRefreshFailed() {
        refreshing = false
        loading = false
        refreshLayout.setRefreshing(false)
        if (page == 1) {
            showStatusWithRetry("加载失败！", object : ActionCallback {
                override fun onAction() {
                    loadData()
                }
            })
        }
        page--
    }

    companion object {
        /**
         * The type travels in the arguments. initView reads it with !!, so the fragment needs
         * to be created through this method.
         */
        fun newInstance(type: String): CompetitionFragment {
            val fragment = CompetitionFragment()
            val bundle = Bundle()
            bundle.putString("recommend_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
