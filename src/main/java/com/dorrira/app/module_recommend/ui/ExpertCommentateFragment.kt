/*
 * Shows a paged list of an expert's commentaries in a RecyclerView. Page one comes from a list
 * passed in the fragment arguments when there is one; otherwise pages of 20 are fetched from
 * RecommendApi. initView reads the arguments and registers the fragment as the list's
 * slide-to-bottom callback. loadData fills commentates, and onFinish calls it again for each
 * further page while hasMore is true. The page, loading and hasMore fields are shared between
 * those calls and the request callbacks, which roll page back when a request fails.
 */
package com.dorrira.app.module_recommend.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dorrira.app.lib_common.auth.UserSession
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
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.lib_common.widgets.DefRecylerView
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.ExpertCommentateAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.bean.ExpertDetailInfo
import com.dorrira.app.module_recommend.listener.CommentateListener

class ExpertCommentateFragment : BaseFragment(), FinishCallback, CommentateListener {
    private var caseType: Int = 1  // 案例类型，默认为 1
    private val commentates: ArrayList<CommentateInfo> = ArrayList()  // 评论数据列表
    /**
     * Initial items passed in through the arguments. The first loadData uses them once and then
     * sets this to null, so later calls go to the network.
     */
    private var pendingCommentates: ArrayList<CommentateInfo>? = null
    /**
     * Last page loaded or requested. 0 means nothing is loaded yet, so the next request asks for
     * page 1.
     */
    private var page: Int = 0
    lateinit var expertId: String  // 专家 ID
    /**
     * Set while a request is in flight, so repeated bottom-slide callbacks don't start a second
     * request. Every completion path clears it.
     */
    private var loading: Boolean = false
    /**
     * Turns false when a page returns fewer than 20 items or page one fails, which stops onFinish
     * from requesting more.
     */
    private var hasMore: Boolean = true

    private val adapter by lazy {
        ExpertCommentateAdapter(activity!!, commentates, this)
    }

    /**
     * Created on first use, which is in bindList after commentates is filled. The load-more footer
     * is therefore added only when that first batch has at least 20 items; with 5 preset items no
     * footer appears.
     */
    private val wrapper by lazy {
        HeaderFooterAdapter(activity, adapter).apply {
            if (commentates.size >= 20) {
                addDefaultFooter()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.module_recommend_fragment_expert_commentate
    }

    override fun initView(view: View) {
        // 创建 LinearLayoutManager 实例
        val linearLayoutManager = DefLinearLayoutManager(activity)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        // 设置 RecyclerView 的布局管理器与滑到底部监听
        val recyclerView = view.findViewById<DefRecylerView>(R.id.recylerView)

        recyclerView.layoutManager = linearLayoutManager
        // The fragment itself is the FinishCallback, so reaching the bottom of the list calls
        // onFinish below.
        recyclerView.setOnSlideBottomListener(this)

        val args = arguments!!
        expertId = args.getString("expert_id")
        caseType = args.getInt("case_type")
        // Copied into a new ArrayList, so the clear() in loadData empties this copy and not the
        // list returned from the arguments. If the list is missing, this stays null and the first
        // load goes to the network.
        pendingCommentates =
            args.getParcelableArrayList<CommentateInfo>("expert_commentate_list")?.let { ArrayList(it) }
    }

    override fun onCommentateClick(info: CommentateInfo) {
        CommentateDetailActivity.start(activity!!, info.cprojid)
    }

    override fun onLoadMore() {

    }

    override fun onFinish() {
        // Further pages are requested only while the last page was full.
        if (hasMore) {
            loadData()
        }
    }

    /**
     * Used for the first page. It shows the empty-status view with the given retry callback when
     * there are no items, then attaches the wrapper, creating it on the first call.
     */
    private fun bindList(actionCallback: ActionCallback?) {
        // 加载列表数据
        if (commentates.size > 0) {
            adapter.hideStatus()
        } else {
            adapter.showStatus("暂无数据!", actionCallback)
        }
        adapter.items = commentates
        // 绑定适配器
        val recyclerView = view!!.findViewById<DefRecylerView>(R.id.recylerView)
        recyclerView.adapter = wrapper
    }

    private fun refreshList() {
        // 刷新列表数据
        adapter.items = commentates
        // Once the final short page arrives, the single footer is removed so no load-more
        // indicator remains.
        if (!hasMore && wrapper.footerCount > 0) {
            wrapper.removeFooterLayout(0)
        }
        wrapper.notifyDataSetChanged()
    }

    override fun loadData() {
        var list = pendingCommentates
        // Preset items count as page 1 without a request, so the next bottom slide asks for page
        // 2. hasMore is left as it was.
        if (list != null) {
            commentates.clear()
            commentates.addAll(list)
            list.clear()
            pendingCommentates = null
            page = 1
            bindList(null)
        } else {
            if (loading) {
                return
            }
            loading = true
            // page is advanced before the request so the callbacks know which page the response
            // belongs to. Failures decrement it again, so a retry asks for the same page.
            page++
            if (page == 1) {
            }
            // 调用网络请求接口，获取专家详情数据
            ApiClient.getInstance().create(RecommendApi::class.java)
                .getCommentaryList(
                    expertId,
                    "",
                    UserSession.getUserId(),
                    caseType,
                    AppInfoUtils.getChannel(),
                    page,
                    20
                ) // 发起网络请求
                .compose(SchedulerUtils.applySchedulers()) // 应用线程调度
                .subscribe(object : ApiSubscriber<ApiResponse<ExpertDetailInfo>>(
                    activity, true
                ) {

                    override fun onSuccess(t: ApiResponse<ExpertDetailInfo>) {
                        val list: List<CommentateInfo> = t.data.explanlists
                        hasMore = true
                        // A page shorter than the requested 20 is taken as the last one. For
                        // example, 20 items keeps paging going and 13 stops it.
                        if (list.size < 20) {
                            hasMore = false
                        }
                        // Page one replaces any existing items and binds the list; later pages
                        // append and only notify the wrapper.
                        if (page == 1) {
                            commentates.clear()
                        }
                        commentates.addAll(list)
                        if (page == 1) {
                            bindList(null)
                        } else {
                            refreshList()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        loading = false
                    }

                    override fun showServerMessage(status: String, message: String) {
                        super.showServerMessage(status, message)
                        loading = false
                        // A failed first page stops paging and binds the list with a retry action
                        // that calls loadData again. When there are no items, this shows the
                        // status view.
                        if (page == 1) {
                            hasMore = false
                            bindList(object : ActionCallback {
                                override fun onAction() {
                                    loadData()
                                }
                            })
                        }
                        // Undoes the increment from loadData. For example, if page 3 fails, page
                        // goes back to 2, so the next attempt requests 3 again.
                        page--
                    }

                    override fun onNetworkError(e: NetworkError) {
                        super.onNetworkError(e)
                        loading = false
                        if (page == 1) {
                            hasMore = false
                            bindList(object : ActionCallback {
                                override fun onAction() {
                                    loadData()
                                }
                            })
                        }
                        // Same rollback as for server messages, so a network failure also leaves
                        // page at the last successful value.
                        page--
                    }
                }) // 订阅并处理结果
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The argument keys here must match the ones read in initView. A null commentates list
         * makes the fragment fetch page one itself.
         */
        fun newInstance(
            expertId: String,
            caseType: Int,
            commentates: ArrayList<CommentateInfo>?
        ): ExpertCommentateFragment {
            val fragment = ExpertCommentateFragment()
            // 通过 Bundle 传递参数
            val bundle = Bundle()
            bundle.putParcelableArrayList("expert_commentate_list", commentates)
            bundle.putString("expert_id", expertId)
            bundle.putInt("case_type", caseType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
