/*
 * Shows the commentary list for one match, named by the type and ID in the launching intent.
 * initViews reads those extras and calls loadPage, which requests pages of PAGE_SIZE items. The
 * first successful page fills the match header, installs the click handlers and attaches the
 * adapter; later pages append to commentates and refresh the wrapper. The fields page, loading and
 * hasMore keep one request in flight at a time and stop paging after a short page. The collect
 * button and the confirm dialog both read collectFlag, where "1" marks the match as collected, and
 * toggleCollect writes the new value back after the server accepts it.
 */
package com.dorrira.app.module_recommend.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.base.adapter.DefLinearLayoutManager
import com.dorrira.app.lib_common.base.adapter.HeaderFooterAdapter
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.click.FinishCallback
import com.dorrira.app.lib_common.click.LoadingCallback
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.widgets.DefRecylerView
import com.dorrira.app.lib_common.widgets.StatusView
import com.dorrira.app.lib_common.widgets.decoration.DividerDecoration
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.adapter.CommentateAdapter
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.bean.MatchCommentateListInfo
import com.dorrira.app.module_recommend.listener.CommentateListener

/**
 * 赛事解说列表页。
 *
 * 特性：
 * - 懒加载 wrapper/adapter
 * - 分页加载（每页 20 条）
 * - 收藏/取消收藏（含确认对话框）
 * - NormalConfirmDialog 确认取消收藏
 * - CommentateListener 点击解说详情
 *
 * Intent extras：
 * - [EXTRA_MATCH_TYPE]：赛事类型
 * - [EXTRA_MATCH_ID]：赛事 ID
 */
class MatchCommentateActivity : BaseSwipeBackActivity(),
    LoadingCallback, FinishCallback, CommentateListener {

    companion object {
        private const val EXTRA_MATCH_TYPE = "match_commentate_type"
        private const val EXTRA_MATCH_ID = "match_commentate_id"
        /**
         * Used both as the request size and as the limit: a page with fewer items than this ends
         * paging.
         */
        private const val PAGE_SIZE = 20

        /** 启动解说列表页 */
        fun start(activity: Activity, matchType: String, matchId: String) {
            val intent = Intent(activity, MatchCommentateActivity::class.java)
            intent.putExtra(EXTRA_MATCH_TYPE, matchType)
            intent.putExtra(EXTRA_MATCH_ID, matchId)
            activity.startActivity(intent)
        }
    }

    /**
     * Replaced by a new list when page 1 loads, so showList and refreshList reassign adapter.items
     * to keep the adapter on the current list.
     */
    private var commentates: MutableList<CommentateInfo> = mutableListOf()
    /**
     * Holds the number of the last page requested; loadPage raises it before the request, and the
     * failure handlers lower it again.
     */
    private var page = 0
    private var loading = false
    private var hasMore = true
    /**
     * "1" means collected, and any other value, null included, shows the default icon and collects
     * directly on click.
     */
    private var collectFlag: String? = null
    private lateinit var matchType: String
    private lateinit var matchId: String
    private val adapter: CommentateAdapter by lazy {
        CommentateAdapter(this, commentates, this)
    }
    /**
     * Built on first access, which happens in showList after page 1 arrives, so the footer is
     * added only when that first page was full: 20 items add it and 12 do not.
     */
    private val wrapper: HeaderFooterAdapter by lazy {
        val adapter = HeaderFooterAdapter(this, this.adapter)
        if (commentates.size >= PAGE_SIZE && adapter.footerCount == 0) {
            adapter.addDefaultFooter()
        }
        adapter
    }

    override fun getLayoutId(): Int = R.layout.module_recommend_activity_match_commentate

    override fun initViews() {
        val linearLayoutManager = DefLinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<DefRecylerView>(R.id.recylerView).layoutManager = linearLayoutManager
        matchType = intent.getStringExtra(EXTRA_MATCH_TYPE)
        matchId = intent.getStringExtra(EXTRA_MATCH_ID)
        // The divider is added only when none is present, so a second call does not stack
        // dividers.
        if (findViewById<DefRecylerView>(R.id.recylerView).itemDecorationCount == 0) {
            findViewById<DefRecylerView>(R.id.recylerView).addItemDecoration(
                DividerDecoration(
                    this,
                    1,
                    AppUtils.dpToPx(1f),
                    Color.parseColor("#F6F6F6")
                )
            )
        }
        loadPage()
    }

    private val normalConfirmDialog: NormalConfirmDialog by lazy {
        val dialog = NormalConfirmDialog(this, this)
        dialog.setMessage("确定取消收藏吗？")
        dialog
    }

    private fun bindClickListeners() {
        findViewById<RelativeLayout>(R.id.backLayout)
            .setOnClickListener(DebouncedClickListener(object : ClickCallback {
                override fun onClick(view: View) {
                    onBackPressed()
                }
            }))
        findViewById<RelativeLayout>(R.id.collectLayout)
            .setOnClickListener(DebouncedClickListener(object : ClickCallback {
                override fun onClick(view: View) {
                    // Removing a collection needs confirmation in the dialog, but adding one is
                    // sent at once.
                    if (UserSession.requireLogin()) {
                        if ("1" == collectFlag) {
                            normalConfirmDialog.show()
                        } else {
                            toggleCollect(1)
                        }
                    }
                }
            }))
    }

    // 确认对话框：确定取消收藏
    override fun onLoadStart() {
        normalConfirmDialog.dismiss()
        toggleCollect(0)
    }

    /**
     * Only closes the dialog, so collectFlag and the icon stay as they were.
     */
    override fun onLoadEnd() {
        normalConfirmDialog.dismiss()
    }

    override fun onCommentateClick(commentateInfo: CommentateInfo) {
        CommentateDetailActivity.start(this, commentateInfo.projid)
    }

    override fun onLoadMore() {}

    /**
     * Asks for the next page only while hasMore holds; loadPage also ignores the call while a
     * request is still running.
     */
    override fun onFinish() {
        if (hasMore) {
            loadPage()
        }
    }

    private fun bindMatchInfo(result: MatchCommentateListInfo) {
        // The substring drops the first 5 and the last 3 characters; for a value shaped like
        // "yyyy-MM-dd HH:mm:ss" (19 chars) it keeps indices 5 to 15, "MM-dd HH:mm". The value
        // needs at least 8 characters, or substring throws.
        findViewById<TextView>(R.id.titleTv).text =
            result.matchname + result.matchtime.substring(5, result.matchtime.length - 3)
        findViewById<TextView>(R.id.nameTv1).text = result.mname
        findViewById<TextView>(R.id.nameTv2).text = result.sname
        val imageView = findViewById<ImageView>(R.id.teamIv1)
        val imageView1 = findViewById<ImageView>(R.id.teamIv2)
        ImageLoader.loadRoundedImage(
            this,
            imageView,
            result.homeTeamIcon,
            R.drawable.lib_placeholder_header,
            R.drawable.lib_placeholder_header,
            true
        )
        ImageLoader.loadRoundedImage(
            this,
            imageView1,
            result.guestTeamIcon,
            R.drawable.lib_placeholder_header,
            R.drawable.lib_placeholder_header,
            true
        )
        findViewById<TextView>(R.id.caseNumTv).text = result.explans + "个方案"
        collectFlag = result.isCollect
        // Runs on each page-1 success, including a retry; setOnClickListener replaces the earlier
        // listeners, so handlers are not doubled.
        bindClickListeners()
    }

    private fun updateCollectIcon() {
        if ("1" == collectFlag) {
            findViewById<ImageView>(R.id.collectIv)
                .setImageResource(R.drawable.module_recommend_match_collect_focus)
        } else {
            findViewById<ImageView>(R.id.collectIv)
                .setImageResource(R.drawable.module_recommend_match_collect_default)
        }
    }

    private fun showList() {
        // An empty first page shows a status message with no retry action, unlike the failure
        // paths in loadPage.
        if (commentates.size > 0) {
            findViewById<StatusView>(R.id.statusView).hideStatus(findViewById(R.id.recylerView))
            val recyclerView = findViewById<DefRecylerView>(R.id.recylerView)
            recyclerView.setOnSlideBottomListener(this)
            adapter.items = commentates
            // This first access builds the wrapper, so the footer decision depends on the list
            // size at this moment.
            recyclerView.adapter = wrapper
        } else {
            showError("暂无数据！", null)
        }
    }

    private fun refreshList() {
        adapter.items = commentates
        // Once a short page has arrived, the footer at index 0 is removed, so the list no longer
        // suggests that more items follow.
        if (!hasMore && wrapper.footerCount > 0) {
            wrapper.removeFooterLayout(0)
        }
        wrapper.notifyDataSetChanged()
    }

    private fun showError(msg: String, callback: ActionCallback?) {
        findViewById<StatusView>(R.id.statusView)
            .showStatus(findViewById(R.id.recylerView), msg, callback)
    }

    private fun loadPage() {
        if (!loading) {
            loading = true
            // Raised before the request so the success and failure handlers can tell page 1 from
            // later pages; the first request is page 1, and only it shows the loading indicator.
            page++
            val showLoading = page == 1
            val api = ApiClient.getInstance().create(RecommendApi::class.java)
            val userId = UserSession.getUserId()
            api.getMatchCommentaries(userId, matchType, matchId, page, PAGE_SIZE)
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(object : ApiSubscriber<ApiResponse<MatchCommentateListInfo>>(this, showLoading) {
                    override fun onSuccess(response: ApiResponse<MatchCommentateListInfo>) {
                        val result = response.data
                        val items = result.itmes
                        // The collect state is refreshed from every page, not just the first.
                        collectFlag = result.isCollect
                        updateCollectIcon()
                        // A short page ends paging: with 20 per page, a reply of 7 items sets
                        // hasMore to false and later onFinish calls do nothing.
                        if (items.size < PAGE_SIZE) {
                            hasMore = false
                        }
                        // Page 1 rebuilds the whole screen (header, listeners, adapter); later
                        // pages only append.
                        if (page == 1) {
                            commentates = items.toMutableList()
                            bindMatchInfo(result)
                            showList()
                        } else {
                            commentates.addAll(items)
                            refreshList()
                        }
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Clearing the guard here lets the next scroll or retry start a new
                        // request.
                        loading = false
                    }

                    override fun showServerMessage(code: String?, message: String) {
                        super.showServerMessage(code, message)
                        // The guard is also cleared on this path so that the retry action is not
                        // blocked.
                        loading = false
                        // Only a failed first page replaces the list with a retry message; a
                        // failed later page leaves the loaded items on screen.
                        if (page == 1) {
                            showError(message, object : ActionCallback {
                                override fun onAction() {
                                    loadPage()
                                }
                            })
                        }
                        // Rolls back the page counter so the next call asks for the same page
                        // again: if page 3 fails, page goes back to 2 and the next loadPage
                        // requests 3. After a failed page 1 it returns to 0, so the retry again
                        // shows the loading indicator.
                        page--
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        loading = false
                        if (page == 1) {
                            showError("加载失败！", object : ActionCallback {
                                override fun onAction() {
                                    loadPage()
                                }
                            })
                        }
                        // Same rollback as in showServerMessage, so a retry after an error asks
                        // for the page that failed.
                        page--
                    }
                })
        }
    }

    /**
     * The parameter hides the field of the same name: 1 requests a collect and 0 a removal.
     */
    private fun toggleCollect(collectFlag: Int) {
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        val userId = UserSession.getUserId()
        api.toggleCollect(userId, matchId, matchType, collectFlag)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true) {
                override fun onSuccess(response: ApiResponse<Any>) {
                    // The field changes only after the server replies with success, so a failed
                    // request leaves the icon and the later click behaviour unchanged.
                    this@MatchCommentateActivity.collectFlag = "" + collectFlag
                    updateCollectIcon()
                }
            })
    }
}
