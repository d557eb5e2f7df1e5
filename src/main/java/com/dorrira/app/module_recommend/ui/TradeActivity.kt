/*
 * Shows the current user's charge records as a paged vertical list, fetching 20 per request from
 * RecommendApi and appending when the list is scrolled to the bottom. loadTrades drives
 * everything: it guards with isLoading, advances pageIndex, and on success either builds the list
 * (first page) or refreshes it (later pages). A short page sets hasMore to false, which stops
 * further loads and drops the load-more footer. Failures roll pageIndex back so the same page is
 * requested again.
 */
package com.dorrira.app.module_recommend.ui

import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseTitleBarActivity
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.FinishCallback
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.widgets.DefRecylerView
import com.dorrira.app.lib_common.widgets.StatusView
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.TradeAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.TradeInfo

/**
 * 交易明细
 */
@Route(path = "/module_recommend/ui/TradeActivity")
class TradeActivity : BaseTitleBarActivity(), FinishCallback {
    /**
     * Last requested page. It starts at 0 because loadTrades increments before requesting, so the
     * first call asks for page 1.
     */
    private var pageIndex = 0
    private var isLoading = false
    private val trades = ArrayList<TradeInfo>()
    /**
     * Lazy, so it is first built in showTrades after page 1 has been stored. The footer is added
     * only when that page was full: 20 items gives a footer, 12 items does not.
     */
    private val wrapper by lazy {
        HeaderFooterAdapter(this, adapter).apply {
            if (trades.size >= 20) {
                addDefaultFooter()
            }
        }
    }
    private val adapter by lazy {
        TradeAdapter(this, trades)
    }
    private var hasMore = true

    override fun getLayoutId(): Int {
        return R.layout.module_recommend_activity_trade
    }

    override fun initViews() {
        setTitle("交易明细")

    }

    override fun initData() {
        val layoutManager = DefLinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recylerView).layoutManager = layoutManager
        // The activity itself is the slide-bottom listener, so reaching the end of the list calls
        // onFinish below.
        findViewById<DefRecylerView>(R.id.recylerView).setOnSlideBottomListener(this)
        loadTrades()
    }

    /**
     * Once a short page has set hasMore to false, further scrolling to the bottom requests
     * nothing.
     */
    override fun onFinish() {
        if (hasMore) {
            loadTrades()
        }
    }

    private fun showTrades() {
        if (trades.size > 0) {
            // 初始化适配器
            findViewById<StatusView>(R.id.statusView).hideStatus(findViewById<DefRecylerView>(R.id.recylerView))
            adapter.setTrades(trades)
            findViewById<RecyclerView>(R.id.recylerView).adapter = wrapper
        } else {
            showStatusView("暂无数据!", null)
        }
    }

    private fun refreshTrades() {
        adapter.setTrades(trades)
        // With pages of 20 and then 7 items, the second page sets hasMore to false. The footer
        // added for the full first page is then removed, leaving 27 rows.
        if (!hasMore && wrapper.getFooterCount() > 0) {
            //功能位置隐藏（如果加载更多对请求数据显示底部栏需要移除）
            wrapper.removeFooterLayout(0)
        }
        wrapper.notifyDataSetChanged()
    }

    private fun showStatusView(message: String?, actionCallback: ActionCallback?) {
        findViewById<StatusView>(R.id.statusView).showStatus(findViewById<DefRecylerView>(R.id.recylerView), message, actionCallback)
    }

    private fun loadTrades() {
        // Blocks overlapping requests. This also keeps pageIndex unchanged while a response is
        // pending, so the callbacks below can safely compare it with 1.
        if (isLoading) return
        isLoading = true
        pageIndex++
        ApiClient.getInstance().create(RecommendApi::class.java)
            .getChargeRecords(UserSession.getUserId(), pageIndex, 20)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<List<TradeInfo>>>(this, pageIndex == 1) {
                override fun onSuccess(response: ApiResponse<List<TradeInfo>>) {
                    val lastTrades = response.data
                    // Fewer items than the page size of 20 means this was the last page.
                    if (lastTrades.size < 20) {
                        hasMore = false
                    }
                    // Page 1 replaces the list and installs the adapter, while later pages append
                    // and only notify.
                    if (pageIndex == 1) {
                        trades.clear()
                    }
                    trades.addAll(lastTrades)
                    if (pageIndex == 1) {
                        showTrades()
                    } else {
                        refreshTrades()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Releases the guard so the next slide to the bottom can load.
                    isLoading = false
                }

                override fun showServerMessage(status: String, message: String) {
                    super.showServerMessage(status, message)
                    isLoading = false
                    // Only a failed first page shows the status view with a retry action; a failed
                    // later page leaves the list as it is.
                    if (pageIndex == 1) {
                        showStatusView(message, object : ActionCallback {
                            override fun onAction() {
                                loadTrades()
                            }
                        })
                    }
                    // Undoes the increment from loadTrades so the next attempt requests the same
                    // page.
                    pageIndex--
                }

                override fun onNetworkError(error: NetworkError) {
                    super.onNetworkError(error)
                    isLoading = false
                    if (pageIndex == 1) {
                        showStatusView("加载失败！", object : ActionCallback {
                            override fun onAction() {
                                loadTrades()
                            }
                        })
                    }
                    // Same rollback as for a server message, so a retry or the next slide to the
                    // bottom asks for this page again.
                    pageIndex--
                }
            })
    }
}
