/*
 * Fragment that shows a paged list of CommentateInfo items from RecommendApi, 20 per request, with
 * pull-to-refresh, next-page loading and search filters. Refresh, search and the FinishCallback
 * hook each adjust the shared page, hasMore, loading and refreshing state, then call loadData.
 * loadData advances the page and tags the request with a fresh requestId. Its callbacks drop any
 * response whose id is no longer current. They then either rebuild the list for the first page or
 * a refresh, or notify the existing adapter for later pages.
 */
package com.dorrira.app.module_recommend.ui

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.FinishCallback
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.CommentateAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.listener.CommentateListener
import kotlinx.android.synthetic.main.module_recommend_fragment_recommend.*

class RecommendFragment : BaseFragment(), FinishCallback, CommentateListener {
    companion object {
        /**
         * The postname is written both to arguments and straight into order, and initView reads it
         * back from arguments, keeping the current order if it is null.
         */
        fun newInstance(recommendType: Int, postname: String): RecommendFragment {
            val fragment = RecommendFragment()
            val bundle = Bundle()
            bundle.putInt("recommend_type", recommendType)
            bundle.putString("postname", postname)
            fragment.arguments = bundle
            fragment.order = postname
            return fragment
        }
    }

    // Lazily wraps the list adapter so a loading footer can be added or removed. It is first built
    // during rendering, once the activity is attached.
    private val wrapper: HeaderFooterAdapter by lazy {
        HeaderFooterAdapter(activity, adapter)
    }
    private val adapter: CommentateAdapter by lazy {
        // activity!! throws if the adapter is first touched while the fragment is detached.
        CommentateAdapter(this@RecommendFragment.activity!!, items, this)
    }
    // Holds the last requested page, where 0 means nothing requested yet, since loadData
    // increments before sending.
    private var page: Int = 0
    private var hasMore: Boolean = true
    private var refreshing: Boolean = false
    private var loading: Boolean = false
    // Refresh and search clear loading, so a new request can start while an older one is still
    // pending. The captured id lets the older one's callbacks return early.
    private var requestId: Int = 0
    private var recommendType: Int = 1
    private var items: MutableList<CommentateInfo> = ArrayList()
    private var order = ""
    private var priceType = ""
    private var matchType = ""
    private var filter = ""

    override fun getLayoutId(): Int {
        return R.layout.module_recommend_fragment_recommend
    }

    override fun initView(view: View) {
        // arguments!! throws unless the fragment was built through newInstance.
        recommendType = arguments!!.getInt("recommend_type")
        order = arguments!!.getString("postname") ?: order
        setupRefresh()
        val manager = DefLinearLayoutManager(activity)
        manager.orientation = RecyclerView.VERTICAL
        recylerView.layoutManager = manager
        recylerView.setOnSlideBottomListener(this)
    }

    private fun setupRefresh() {
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Reset to 0 so loadData increments to page 1 and clears the old items.
                loading = false
                page = 0
                hasMore = true
                refreshing = true
                loadData()
            }
        })
    }

    override fun onCommentateClick(info: CommentateInfo) {
        CommentateDetailActivity.start(activity!!, info.projid)
    }

    override fun onLoadMore() {}
    // Requests the next page only while the last response was a full page.
    override fun onFinish() {
        if (hasMore) {
            loadData()
        }
    }

    private fun renderList() {
        if (items.size > 0) {
            statusView.hideStatus(refreshLayout)
            adapter.items = items
            adapter.keyword = order
            if (hasMore) {
                // Checking footerCount first keeps repeated renders from stacking several footers.
                if (wrapper.footerCount == 0) {
                    wrapper.addDefaultFooter()
                }
            } else {
                if (wrapper.footerCount > 0) {
                    wrapper.removeFooterLayout(0)
                }
            }
            recylerView.adapter = wrapper
        } else {
            // An empty result hides the list behind a status message with no retry action.
            showStatus("暂无数据!", null)
        }
    }

    private fun updateList() {
        adapter.items = items
        adapter.keyword = order
        // Once a short page arrives, the footer is removed so no loading indicator stays below the
        // last item.
        if (!hasMore && wrapper.footerCount > 0) {
            wrapper.removeFooterLayout(0)
        }
        wrapper.notifyDataSetChanged()
    }

    private fun showStatus(msg: String, callback: ActionCallback?) {
        statusView.showStatus(refreshLayout, msg, callback)
    }

    override fun loadData() {
        // Drops calls while a request is pending, so repeated triggers cannot skip pages.
        if (loading) return
        loading = true
        page++
        val id = ++requestId
        // After a refresh or search, page goes from 0 to 1, so only that first request shows the
        // loading animation.
        val showLoading = page == 1//第一页显示加载动画
        ApiClient.getInstance().create(RecommendApi::class.java)
            .getRecommendList(recommendType, order, priceType, matchType, filter, page, 20)
            .compose(SchedulerUtils.applySchedulers<ApiResponse<List<CommentateInfo>>>())
            .subscribe(object : ApiSubscriber<ApiResponse<List<CommentateInfo>>>(activity, showLoading) {
                protected override fun onSuccess(response: ApiResponse<List<CommentateInfo>>) {
                    if (id != requestId) return
                    val data = response.data
                    // A short page marks the end. For example, 12 items set hasMore to false,
                    // which stops onFinish from loading more.
                    if (data.size < 20) {
                        hasMore = false
                    }
                    if (page == 1) {
                        items.clear()
                    }
                    items.addAll(data)
                    // A refresh or first page reattaches the wrapper through renderList, while
                    // later pages only call notifyDataSetChanged.
                    if (refreshing || page == 1) {
                        renderList()
                    } else {
                        updateList()
                    }
                }

                protected override fun onFinish() {
                    super.onFinish()
                    // Only the current request may clear the flags, so a stale response cannot end
                    // a newer refresh.
                    if (id != requestId) return
                    refreshing = false
                    loading = false
                    refreshLayout.isRefreshing = false
                }

                protected override fun showServerMessage(status: String, message: String) {
                    super.showServerMessage(status, message)
                    if (id != requestId) return
                    refreshing = false
                    loading = false
                    refreshLayout.isRefreshing = false
                    // Only a failed first page replaces the list with a retry prompt, and its
                    // action calls loadData again.
                    if (page == 1) {
                        showStatus(message, object : ActionCallback {
                            override fun onAction() {
                                loadData()
                            }
                        })
                    }
                    // Rolls back the page so the next attempt asks for the same one. For example,
                    // if page 3 fails, page becomes 2 and the next loadData requests 3 again.
                    page--
                }

                protected override fun onNetworkError(e: NetworkError?) {
                    super.onNetworkError(e)
                    if (id != requestId) return
                    refreshing = false
                    loading = false
                    refreshLayout.isRefreshing = false
                    if (page == 1) {
                        showStatus("加载失败！", object : ActionCallback {
                            override fun onAction() {
                                loadData()
                            }
                        })
                    }
                    page--
                }
            })
    }

    // Replaces every filter and resets paging. refreshing is left false, but the new page 1 still
    // takes the full render path.
    fun search(order: String, priceType: String, matchType: String, wf: String) {
        this.order = order
        this.priceType = priceType
        this.matchType = matchType
        filter = wf
        loading = false
        page = 0
        hasMore = true
        loadData()
    }
}
