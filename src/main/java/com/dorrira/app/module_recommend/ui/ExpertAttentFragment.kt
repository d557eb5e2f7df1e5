/*
 * Shows a paged list of experts the signed-in user follows, loaded from RecommendApi 20 at a time.
 * initView sets up the list and pull-to-refresh, and shows a login prompt with a login receiver
 * when nobody is signed in. loadData is the single request path, reached from pull-to-refresh,
 * refresh(), onFinish and retry buttons. It shares the page, loading, refreshing and hasMore
 * fields with the subscriber callbacks. The first page replaces the list through showResult, and
 * later pages go through appendResult.
 */
package com.dorrira.app.module_recommend.ui

import android.content.IntentFilter
import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.FinishCallback
import com.dorrira.app.lib_common.click.Refreshable
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.receiver.LoginReceiver
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.widgets.decoration.DividerDecoration
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.ExpertAttentAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.ExpertAttentInfo
import com.dorrira.app.module_recommend.listener.ExpertAttentListener
import kotlinx.android.synthetic.main.module_recommend_fragment_expert_attent.*

class ExpertAttentFragment : BaseFragment(), Refreshable, FinishCallback, ExpertAttentListener {

    // Passed unchanged to ExpertDetailActivity.start when an expert is clicked.
    private val fromType = 1
    // Holds the last page requested: loadData increments it before the request, and the error
    // handlers decrement it again.
    private var page = 0
    private var refreshing = false
    private var hasMore = true
    private var loginReceiver: LoginReceiver? = null

    // Status-view button action while signed out, which only asks UserSession for a login.
    private object LoginAction : ActionCallback {
        override fun onAction() {
            UserSession.requireLogin()
        }
    }

    private var expertList: MutableList<ExpertAttentInfo> = ArrayList()
    private val adapter by lazy { ExpertAttentAdapter(activity!!, expertList, this) }
    // Built lazily on the first showResult, so the default footer is added only if that first
    // result already held 20 or more experts.
    private val wrapper by lazy {
        HeaderFooterAdapter(activity, adapter).also { w ->
            if (expertList.size >= 20) w.addDefaultFooter()
        }
    }
    // Blocks overlapping requests; it is cleared in the error handlers and in the subscriber's
    // onFinish, not in onSuccess.
    private var loading = false

    override fun getLayoutId() = R.layout.module_recommend_fragment_expert_attent

    override fun initView(view: View) {
        val layoutManager = DefLinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recylerView.layoutManager = layoutManager
        // The fragment itself is handed over as the listener for reaching the list bottom.
        recylerView.setOnSlideBottomListener(this)
        // Skips adding a second divider when initView runs again on a RecyclerView that already
        // has one.
        if (recylerView.itemDecorationCount == 0) {
            recylerView.addItemDecoration(DividerDecoration(activity, 1, AppUtils.dpToPx(1f),
                    Color.parseColor("#EBEBEB")))
        }

        initRefreshLayout()
        // The receiver is registered only while signed out, and onDestroy unregisters it when it
        // exists.
        if (!UserSession.isLoggedIn()) {
            loginReceiver = LoginReceiver()
            loginReceiver!!.setListener(this@ExpertAttentFragment)
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.jiuyingaz.recommendation.login")
            activity!!.registerReceiver(loginReceiver, intentFilter)
        }
        if (!UserSession.isLoggedIn()) {
            statusView.setBtnText("立即登录")
            statusView.showStatus(refreshLayout, "登录后查看关注的名家", LoginAction)
        }
    }

    override fun refresh() {
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the listener before unregistering, so the receiver no longer holds this fragment.
        if (loginReceiver != null) {
            loginReceiver!!.setListener(null)
            activity!!.unregisterReceiver(loginReceiver)
            loginReceiver = null
        }
    }

    private fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull during a running request is dropped, and the spinner is stopped at once
                // instead of waiting.
                if (loading) {
                    refreshLayout.isRefreshing = false
                    return
                }
                // Resets paging so the next loadData increments page to 1 and replaces the whole
                // list.
                page = 0
                hasMore = true
                refreshing = true
                loadData()
            }
        })
    }

    override fun onAttentClick(info: ExpertAttentInfo) {
        ExpertDetailActivity.start(activity!!, info.authorid, fromType)
    }

    override fun onFinish() {
        // Requests the next page only while the last response was a full page.
        if (hasMore) loadData()
    }

    private fun showResult() {
        // An empty result after a successful load shows the error status without a retry action.
        if (expertList.size > 0) {
            statusView.hideStatus(refreshLayout)
            adapter.items = expertList
            recylerView.adapter = wrapper
        } else {
            showError("暂无数据!", null)
        }
    }

    private fun showError(errorMsg: String, callback: ActionCallback?) {
        statusView.setBtnText("重新刷新")
        statusView.showStatus(refreshLayout, errorMsg, callback)
    }

    override fun loadData() {
        // Signed-out users never reach the network.
        if (!UserSession.isLoggedIn()) return
        if (loading) return
        loading = true
        // Example: after two loaded pages, page goes from 2 to 3, so the loading dialog is shown
        // only for the first page.
        page++
        val showLoadingDialog = page == 1
        ApiClient.getInstance().create(RecommendApi::class.java)
                .getFollowedExperts(UserSession.getUserId(), page, 20)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(object : ApiSubscriber<ApiResponse<List<ExpertAttentInfo>>>(activity, showLoadingDialog) {
                    override fun showServerMessage(status: String, msg: String) {
                        super.showServerMessage(status, msg)
                        refreshing = false
                        loading = false
                        refreshLayout.isRefreshing = false
                        // Only a first-page failure replaces the list with an error and retry
                        // button, while later-page failures keep the shown items.
                        if (page == 1) {
                            showError(msg, object : ActionCallback {
                                override fun onAction() {
                                    loadData()
                                }
                            })
                        }
                        // the failed page is requested again on the next load
                        page--
                    }

                    override fun onSuccess(response: ApiResponse<List<ExpertAttentInfo>>) {
                        val datas = response.data
                        // A short page ends paging: 20 items keep hasMore true, while 7 items set
                        // it false and stop further onFinish loads.
                        if (datas.size < 20) hasMore = false
                        // A first page, after a refresh or first open, discards the earlier items
                        // before adding the new ones.
                        if (page == 1) expertList.clear()
                        expertList.addAll(datas)
                        // Page 1 or a refresh rebuilds the adapter and status view, and later
                        // pages only update the existing wrapper.
                        if (refreshing || page == 1) {
                            showResult()
                        } else {
                            appendResult()
                        }
                    }

                    override fun onNetworkError(error: NetworkError) {
                        super.onNetworkError(error)
                        refreshing = false
                        loading = false
                        refreshLayout.isRefreshing = false
                        if (page == 1) {
                            showError("加载失败！", object : ActionCallback {
                                override fun onAction() {
                                    loadData()
                                }
                            })
                        }
                        // the failed page is requested again on the next load
                        page--
                    }

                    // Resets the shared flags after the request, letting the next load or
                    // pull-to-refresh proceed.
                    override fun onFinish() {
                        super.onFinish()
                        refreshing = false
                        loading = false
                        refreshLayout.isRefreshing = false
                    }
                })
    }

    private fun appendResult() {
        adapter.items = expertList
        // Removes the loading footer once the last page has arrived, but only if the wrapper still
        // has one.
        if (!hasMore && wrapper.footerCount > 0) {
            wrapper.removeFooterLayout(0)
        }
        wrapper.notifyDataSetChanged()
    }
}
