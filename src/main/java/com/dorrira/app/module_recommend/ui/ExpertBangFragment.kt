/*
 * Shows a ranked list of experts in a pull-to-refresh list and lets the user follow or unfollow
 * each one. It fetches the list 20 items per request. initView reads the type argument and wires
 * up the list and refresh. Reaching the bottom calls onFinish, then loadData, whose subscriber
 * fills the shared experts list and either rebinds the adapter or just notifies it. The flags
 * page, requesting and loading are shared by these callbacks. A follow change goes through
 * selectedExpert, which onBangFollow sets before the dialog or updateFollowState reads it.
 */
package com.dorrira.app.module_recommend.ui

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.FinishCallback
import com.dorrira.app.lib_common.click.LoadingCallback
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.widgets.DefRecylerView
import com.dorrira.app.lib_common.widgets.DefSwipeRefreshLayout
import com.dorrira.app.lib_common.widgets.StatusView
import com.dorrira.app.lib_common.widgets.decoration.DividerDecoration
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.ExpertBangAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.ExpertBangInfo
import com.dorrira.app.module_recommend.listener.ExpertBangListener

class ExpertBangFragment : BaseFragment(), LoadingCallback, FinishCallback, ExpertBangListener {

    /**
     * Last page requested. loadData increments it before calling, so 0 means nothing is loaded yet
     * and the next request asks for page 1.
     */
    private var page: Int = 0
    /**
     * Set only by pull-to-refresh. It sends the next successful result through showExperts rather
     * than refreshAdapter, and every finish or failure clears it.
     */
    private var loading: Boolean = false
    /**
     * True while a list request is in flight. loadData returns early while it is set, and a
     * refresh gesture is dropped.
     */
    private var requesting: Boolean = false
    /**
     * The non-null assertions in updateFollowState rely on onBangFollow having set this first.
     */
    private var selectedExpert: ExpertBangInfo? = null
    private lateinit var recommendType: String
    private val sourceType: Int = 1
    private var experts: ArrayList<ExpertBangInfo> = ArrayList()
    /**
     * Cleared when a page returns fewer than 20 items. After that, onFinish stops paging and
     * refreshAdapter removes the footer.
     */
    private var hasMore: Boolean = true

    /**
     * Built on its first use in showExperts or refreshAdapter. The footer is added only if experts
     * already holds at least 20 items then, so a first page of 12 gets no footer.
     */
    private val wrapper: HeaderFooterAdapter by lazy {
        val w = HeaderFooterAdapter(activity, adapter)
        if (experts.size >= 20) {
            w.addDefaultFooter()
        }
        w
    }

    /**
     * Built lazily because recommendType is lateinit and is only assigned in initView. This
     * adapter is given the same experts list instance.
     */
    private val adapter: ExpertBangAdapter by lazy {
        ExpertBangAdapter(activity!!, experts, recommendType, this)
    }

    /**
     * The fragment is passed as the dialog's callback, so the answers arrive in onLoadStart and
     * onLoadEnd.
     */
    private val normalConfirmDialog: NormalConfirmDialog by lazy {
        val dialog = NormalConfirmDialog(activity, this)
        dialog.setMessage("确定取消关注吗？")
        dialog
    }

    override fun getLayoutId(): Int = R.layout.module_recommend_fragment_expert_bang

    override fun initView(view: View) {
        val layoutManager = DefLinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view.findViewById<DefRecylerView>(R.id.recylerView).layoutManager = layoutManager
        view.findViewById<DefRecylerView>(R.id.recylerView).setOnSlideBottomListener(this)
        // Keeps a repeated initView on the same view from stacking a second divider.
        if (view.findViewById<DefRecylerView>(R.id.recylerView).itemDecorationCount == 0) {
            view.findViewById<DefRecylerView>(R.id.recylerView).addItemDecoration(
                DividerDecoration(activity, 1, AppUtils.dpToPx(1f), Color.parseColor("#EBEBEB"))
            )
        }
        // Falls back to "all" when the key is absent. This must run before the adapter is first
        // touched.
        recommendType = arguments!!.getString("recommend_type", "all")
        setupRefresh()
    }

    private fun setupRefresh() {
        view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // A refresh during an in-flight request is dropped, and the spinner is stopped so it
            // does not keep spinning.
            if (requesting) {
                view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                return@setOnRefreshListener
            }
            // Resetting to 0 makes loadData fetch page 1. Setting loading sends the result
            // through showExperts.
            page = 0
            hasMore = true
            loading = true
            loadData()
        }
    }

    override fun onBangClick(info: ExpertBangInfo) {
        ExpertDetailActivity.start(activity!!, info.cauthorid, sourceType)
    }

    override fun onBangFollow(info: ExpertBangInfo) {
        selectedExpert = info
        // Continues only when requireLogin returns true.
        if (UserSession.requireLogin()) {
            // A fans value of "1" means the user already follows this expert, matching
            // updateFollowState writing type 1. Unfollowing asks for confirmation first, while
            // following runs at once.
            if (info.fans == "1") {
                normalConfirmDialog.show()
            } else {
                updateFollowState(1)
            }
        }
    }

    // Confirmed in the dialog: unfollow the selected expert.
    override fun onLoadStart() {
        normalConfirmDialog.dismiss()
        // Type 0 is the unfollow request for the expert stored by onBangFollow.
        updateFollowState(0)
    }

    override fun onLoadEnd() {
        normalConfirmDialog.dismiss()
    }

    // The list was scrolled to the bottom: load the next page.
    override fun onFinish() {
        // Once the last page has arrived, further scrolling to the bottom does nothing.
        if (hasMore) {
            loadData()
        }
    }

    private fun showExperts() {
        // With data, hides the status view and attaches the wrapper. The first attach also creates
        // the wrapper and decides on the footer. With no data, shows a message with no retry
        // action.
        if (experts.size > 0) {
            view!!.findViewById<StatusView>(R.id.statusView).hideStatus(view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout))
            adapter.items = experts
            view!!.findViewById<DefRecylerView>(R.id.recylerView).adapter = wrapper
        } else {
            showStatus("暂无数据!", null)
        }
    }

    private fun refreshAdapter() {
        adapter.items = experts
        // Checking the footer count keeps a second call on the last page from removing a footer
        // that is already gone.
        if (!hasMore && wrapper.getFooterCount() > 0) {
            wrapper.removeFooterLayout(0)
        }
        wrapper.notifyDataSetChanged()
    }

    private fun showStatus(message: String, action: ActionCallback?) {
        view!!.findViewById<StatusView>(R.id.statusView).showStatus(
            view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout), message, action)
    }

    override fun loadData() {
        if (requesting) return
        requesting = true
        page++
        val showLoading = page == 1
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        api.getExpertRankList(recommendType, UserSession.getUserId(), page, 20)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<ArrayList<ExpertBangInfo>>>(activity, showLoading) {
                override fun onSuccess(t: ApiResponse<ArrayList<ExpertBangInfo>>) {
                    val data = t.data
                    // For example, pages of 20 and then 7 items leave hasMore false after the
                    // second page.
                    if (data.size < 20) {
                        hasMore = false
                    }
                    // Page 1, whether the first load or a refresh, replaces the contents. Later
                    // pages append.
                    if (page == 1) {
                        experts.clear()
                    }
                    experts.addAll(data)
                    // Appended pages only notify the adapter. The first page or a refresh goes
                    // through showExperts, which also hides an empty-state view.
                    if (!loading && page != 1) {
                        refreshAdapter()
                    } else {
                        showExperts()
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    loading = false
                    requesting = false
                    view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                }

                override fun showServerMessage(status: String, message: String) {
                    super.showServerMessage(status, message)
                    loading = false
                    requesting = false
                    view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                    // Only a failed first page replaces the list with a status view and a retry. A
                    // failed later page leaves the list as it is.
                    if (page == 1) {
                        showStatus(message, ActionCallback { loadData() })
                    }
                    // Undoes the increment in loadData. A retry from page 1 goes 0 back to 1.
                    page--
                }

                override fun onNetworkError(error: NetworkError) {
                    super.onNetworkError(error)
                    loading = false
                    requesting = false
                    view!!.findViewById<DefSwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                    if (page == 1) {
                        showStatus("加载失败！", ActionCallback { loadData() })
                    }
                    // A failure on page 3 leaves page at 2, so the next scroll to the bottom asks
                    // for page 3 again.
                    page--
                }
            })
    }

    /**
     * Type 1 follows and type 0 unfollows. On success the type is written into fans, so the next
     * tap in onBangFollow sees the new state.
     */
    private fun updateFollowState(type: Int) {
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        val userId = UserSession.getUserId()
        val exp = selectedExpert!!
        api.manageInterest(userId, exp.cauthorid, type)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(activity, true) {
                override fun onSuccess(t: ApiResponse<Any>) {
                    val info = selectedExpert!!
                    info.fans = type.toString()
                    // Notifies the whole wrapper, since the changed item's position is not
                    // tracked.
                    wrapper.notifyDataSetChanged()
                }
            })
    }

    companion object {
        /**
         * The type given here is what initView reads as recommendType.
         */
        fun newInstance(type: String): ExpertBangFragment {
            val fragment = ExpertBangFragment()
            val args = Bundle()
            // Same key that initView reads.
            args.putString("recommend_type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
