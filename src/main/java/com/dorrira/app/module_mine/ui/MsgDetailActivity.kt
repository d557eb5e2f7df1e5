/*
 * Shows one category of user messages as a paged list, picking the category from an Intent extra
 * that also fixes the screen title and the adapter's view type. Pages of 20 are fetched from
 * MessageApi, the first page on start and each later one when the RecyclerView reports reaching
 * the bottom through onFinish. The loading, pageIndex and hasMore fields are shared by the request
 * callbacks so that only one request runs at a time and failed pages are asked for again. Tapping
 * an item opens a discussion screen through ARouter.
 */
package com.dorrira.app.module_mine.ui

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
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
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.adapter.MsgDetailAdapter
import com.dorrira.app.module_mine.api.MessageApi
import com.dorrira.app.module_mine.bean.MsgDetailInfo
import com.dorrira.app.module_mine.listener.MsgDetailClickListener
import kotlinx.android.synthetic.main.module_mine_activity_msg_detail.*

class MsgDetailActivity : BaseTitleBarActivity(), FinishCallback, MsgDetailClickListener {
    // Page number of the last requested page; it is raised before a request and lowered again on
    // failure, so 0 means nothing has loaded yet.
    private var pageIndex: Int = 0
    private var loading: Boolean = false
    private val requestCode: Int = 1
    private var messages: MutableList<MsgDetailInfo> = mutableListOf()
    // Cleared once a page returns fewer than 20 items, which stops further bottom-of-list loads.
    private var hasMore: Boolean = true
    private var messageType: Int = 1

    // Resets paging so the next load asks for page 1 again, which replaces the list rather than
    // appending.
    private val retryListener: ActionCallback = object : ActionCallback {
        override fun onAction() {
            pageIndex = 0
            hasMore = true
            loadMessages()
        }
    }

    // Built on first use in showList, so the footer is added only if that first page held 20 or
    // more items.
    private val wrapper by lazy {
        HeaderFooterAdapter(this, adapter).apply {
            if (messages.size >= 20) {
                addDefaultFooter()
            }
        }
    }

    // Created lazily so viewType reads messageType after initData has set it from the Intent, not
    // the default of 1.
    private val adapter by lazy {
        MsgDetailAdapter(this, messages, this).apply { viewType = messageType }
    }

    override fun getLayoutId(): Int = R.layout.module_mine_activity_msg_detail

    override fun initViews() {
    }

    override fun initData() {
        val layoutManager = DefLinearLayoutManager(this).apply { setOrientation(1) }
        recylerView.layoutManager = layoutManager
        recylerView.setOnSlideBottomListener(this)
        // Types 1 to 4 each get a fixed title; any other value keeps the default title but is
        // still sent to the API.
        messageType = intent.getIntExtra("message_detail_type", 1)
        if (messageType == 1) {
            setTitle("官方公告")
        } else if (messageType == 2) {
            setTitle("系统消息")
        } else if (messageType == 4) {
            setTitle("回复我的")
        } else if (messageType == 3) {
            setTitle("意见反馈回复")
        }
        loadMessages()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUtils.clearList(messages)
    }

    // Opens the discussion screen with the tapped item's ids, using request code 1;
    // onActivityResult does nothing with the result beyond the base class.
    override fun onMsgDetailClick(info: MsgDetailInfo) {
        // 跳转到评论列表
        ARouter.getInstance().build("/module_news/ui/SecondaryDiscussActivity")
            .withString("comment_userid", info.uid)
            .withString("comment_did", info.did)
            .withString("comment_cid", info.cid)
            .withString("comment_type", info.commentType)
            .navigation(this, requestCode)
    }

    // Called by the RecyclerView when it is scrolled to the bottom.
    override fun onFinish() {
        if (hasMore) {
            loadMessages()
        }
    }

    private fun showStatusMessage(msg: String, listener: ActionCallback?) {
        statusView.showStatus(recylerView, msg, listener)
    }

    // The adapter is given the current list because page 1 replaces the list object it was built
    // with.
    private fun showList() {
        if (messages.size > 0) {
            statusView.hideStatus(recylerView)
            adapter.dataList = messages
            recylerView.adapter = wrapper
        } else {
            showStatusMessage("暂无数据", null)
        }
    }

    // Drops the loading footer once no pages remain, then refreshes the whole list.
    private fun notifyListChanged() {
        adapter.dataList = messages
        if (!hasMore && wrapper.getFooterCount() > 0) {
            wrapper.removeFooterLayout(0)
        }
        wrapper.notifyDataSetChanged()
    }

    // Ignored while a request is in flight, so repeated bottom-scroll events don't skip pages.
    private fun loadMessages() {
        if (loading) {
            return
        }
        loading = true
        pageIndex++
        val api = ApiClient.getInstance().create(MessageApi::class.java)
        val userId = UserSession.getUserId()
        api.getMessages(userId, messageType, pageIndex, 20)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<MutableList<MsgDetailInfo>>>(this, true) {
                override fun onSuccess(t: ApiResponse<MutableList<MsgDetailInfo>>) {
                    val datas = t.data
                    // A short page, including an empty one, marks the end; a page of exactly 20
                    // still allows one more request.
                    if (datas.size < 20) {
                        hasMore = false
                    }
                    // Page 1 replaces the list, so a retry does not add duplicates, while later
                    // pages are appended.
                    if (pageIndex == 1) {
                        messages.clear()
                        messages = datas
                        showList()
                    } else {
                        messages.addAll(datas)
                        notifyListChanged()
                    }
                }

                // Clears the loading flag after a request completes, allowing the next page to
                // load.
                override fun onFinish() {
                    super.onFinish()
                    loading = false
                }

                // Only a failed first page shows an error with a retry; later pages fail silently.
                // Lowering pageIndex makes the next scroll ask for the same page again.
                override fun onNetworkError(e: NetworkError) {
                    super.onNetworkError(e)
                    if (pageIndex == 1) {
                        showStatusMessage("加载失败！", retryListener)
                    }
                    pageIndex--
                    loading = false
                }

                override fun showServerMessage(msg: String, apiName: String) {
                    super.showServerMessage(msg, apiName)
                    if (pageIndex == 1) {
                        showStatusMessage("加载失败！", retryListener)
                    }
                    pageIndex--
                    loading = false
                }
            })
    }

    companion object {
        /**
         * The type given here is read in initData under the same extra key.
         */
        fun launch(activity: Activity, type: Int) {
            val intent = Intent(activity, MsgDetailActivity::class.java).apply {
                putExtra("message_detail_type", type)
            }
            activity.startActivity(intent)
        }
    }
}
