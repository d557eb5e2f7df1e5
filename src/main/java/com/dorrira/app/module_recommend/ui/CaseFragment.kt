/*
 * Shows a paged list of case records fetched through RecommendApi, 20 per request, with
 * pull-to-refresh and load-more at the bottom of the list. initView wires the refresh and bottom
 * listeners and reads the two filters that newInstance stored in the arguments. loadData
 * increments page before each request, and a loading flag stops requests from overlapping. Page 1
 * replaces the list and later pages append to it. A failed request moves page back, while the
 * page, hasMore, refreshing and loading flags are shared by the listeners and the subscriber
 * callbacks.
 */
package com.dorrira.app.module_recommend.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.FinishCallback
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.CaseAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.CaseInfo
import com.dorrira.app.module_recommend.listener.CaseListener
import kotlinx.android.synthetic.main.module_recommend_fragment_case.*

/**
 * 晒单
 */
class CaseFragment : BaseFragment(), FinishCallback, CaseListener {
    // The adapter is built around this same list, so filling it and setting items again shows the
    // new rows.
    private var caseList: MutableList<CaseInfo> = mutableListOf()
    // These defaults match the getInt defaults in initView, which overwrites both.
    private var matchType = 70
    private var caseType = 0
    // Holds the last requested page, with 0 meaning none yet; loadData increments it first, so the
    // first request asks for page 1.
    private var page = 0
    private var hasMore = true
    private var refreshing = false
    private var loading = false

    // Built once, on the first showCaseList, and the footer is added only if that first list
    // already holds at least 20 items.
    private val wrapper by lazy {
        HeaderFooterAdapter(activity, adapter).apply {
            if (caseList.size >= 20) {
                addDefaultFooter()
            }
        }
    }

    // Passes this fragment as the CaseListener, so item clicks reach onCaseClick.
    private val adapter by lazy {
        CaseAdapter(activity!!, caseList, this)
    }

    override fun getLayoutId(): Int {
        return R.layout.module_recommend_fragment_case
    }

    override fun initView(view: View) {
        //刷新
        setupRefresh()
        //列表
        val layoutManager = DefLinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        recylerView.layoutManager = layoutManager
        // The bottom listener calls back into onFinish below, which triggers load-more.
        recylerView.setOnSlideBottomListener(this)

        // arguments!! throws if the fragment was created without arguments rather than through
        // newInstance.
        matchType = arguments!!.getInt("case_match_type", 70)
        caseType = arguments!!.getInt("case_type", 0)
    }

    private fun setupRefresh() {
        refreshLayout.setOnRefreshListener {
            // A refresh during a running load is refused and only the spinner is stopped;
            // otherwise page is reset to 0 so loadData asks for page 1.
            if (loading) {
                refreshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            page = 0
            hasMore = true
            refreshing = true
            loadData()
        }
    }

    override fun onCaseClick(info: CaseInfo) {
        CommentateDetailActivity.start(activity!!, info.projid)
    }

    override fun onFinish() {
        //加载更多
        if (hasMore) {
            loadData()
        }
    }

    private fun showCaseList() {
        if (caseList.size > 0) {
            statusView.hideStatus(refreshLayout)
            adapter.items = caseList
            recylerView.adapter = wrapper
        } else {
            // An empty result shows the status view with an empty message and no retry action.
            showStatusMessage("", null)
        }
    }

    private fun refreshAdapter() {
        adapter.items = caseList
        if (!hasMore) {
            // Checking footerCount keeps a second short page from removing a footer that is
            // already gone.
            if (wrapper.footerCount > 0) {
                wrapper.removeFooterLayout(0)
            }
        }
        wrapper.notifyDataSetChanged()
    }

    private fun showStatusMessage(message: String, callback: ActionCallback?) {
        statusView.showStatus(refreshLayout, message, callback)
    }

    override fun loadData() {
        if (loading) {
            return
        }
        loading = true
        page++
        val isBusy = page == 1
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        val userId   = UserSession.getUserId()
        val phoneNum =UserSession.getPhoneNum()
        val pwd = UserSession.getPwd()
        // The page size of 20 matches the threshold in onSuccess and in wrapper.
        api.readCaseRecord(userId, phoneNum, pwd, matchType, caseType, page, 20)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<List<CaseInfo>>>(
                activity,
                isBusy
            ) {
                override fun onSuccess(t: ApiResponse<List<CaseInfo>>) {
                    t.data.let {
                        //没有更多了
                        if (it.size < 20) {
                            hasMore = false
                        }
                        //刷新
                        if (page == 1) {
                            caseList.clear()
                        }
                        caseList.addAll(it)
                        //刷新列表
                        if (refreshing || page == 1) {
                            showCaseList()
                        } else {
                            refreshAdapter()
                        }
                    }
                }

                override fun showServerMessage(status: String, message: String) {
                    super.showServerMessage(status, message)
                    refreshing = false
                    loading = false
                    refreshLayout.isRefreshing = false
                    // Only a failed first page replaces the list with a retry status, whose
                    // loadData brings page back to 1.
                    if (page == 1) {
                        showStatusMessage(message, ActionCallback {
                            loadData()
                        })
                    }
                    // Moves page back so the next attempt asks for the same page; after a failure
                    // on page 3, page is 2 and load-more requests 3 again.
                    page--
                }

                override fun onNetworkError(error: NetworkError?) {
                    super.onNetworkError(error)
                    refreshing = false
                    loading = false
                    refreshLayout.isRefreshing = false
                    if (page == 1) {
                        showStatusMessage("", ActionCallback {
                            loadData()
                        })
                    }
                    page--
                }

                override fun onFinish() {
                    super.onFinish()
                    refreshing = false
                    loading = false
                    refreshLayout.isRefreshing = false
                }
            })

    }

    companion object {
        /**
         * Stores both values under the keys that initView reads.
         */
        fun newInstance(matchType: Int, caseType: Int) = CaseFragment().apply {
            val args = Bundle()
            args.putInt("case_match_type", matchType)
            args.putInt("case_type", caseType)
            arguments = args
        }
    }
}
