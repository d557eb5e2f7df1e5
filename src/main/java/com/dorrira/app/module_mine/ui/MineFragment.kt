/*
 * Shows the user tab. loadData fills the header from UserSession and, when the user is logged in,
 * fetches unread counts and bought plans from AccountApi. The tab reloads when it becomes visible,
 * on a new intent, and on results carrying its request code, which MainActivity forwards by
 * reflection. Clicks reach onClick through DebouncedClickListener, and logged-out users are sent
 * to the login screen. Plan taps arrive through onCaseClick.
 */
package com.dorrira.app.module_mine.ui

import android.content.Intent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.bean.MsgNotifyInfo
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.adapter.CasePagerAdapter
import com.dorrira.app.module_mine.api.AccountApi
import com.dorrira.app.module_mine.bean.CaseInfo
import com.dorrira.app.module_mine.bean.MyInfo
import com.dorrira.app.module_mine.listener.CaseClickListener
import com.dorrira.app.module_recommend.ui.CommentateDetailActivity
import kotlinx.android.synthetic.main.module_mine_fragment_mine.*

/**
 * MineFragment
 * 我的：用户信息、消息、收藏与浏览记录、已购方案、设置
 */
@Route(path = "/module_mine/ui/MineFragment")
class MineFragment : BaseFragment(), ClickCallback, CaseClickListener {

    // Screens opened from this tab are started for a result, so MainActivity hands the return
    // back through onFragmentResult and the tab reloads.
    private val requestCode = 1
    // All counts are zero until the first response, so MsgActivity can be opened before the
    // request returns. Each success replaces the value.
    private var notifyInfo = MsgNotifyInfo(0, 0, 0, 0)

    override fun getLayoutId(): Int = R.layout.module_mine_fragment_mine

    override fun initView(rootView: View) {
        // Each row gets its own debouncing wrapper around this fragment, so all four end up in
        // onClick.
        headLayout.setOnClickListener(DebouncedClickListener(this))
        msgLayout.setOnClickListener(DebouncedClickListener(this))
        contentLayout.setOnClickListener(DebouncedClickListener(this))
        setupLayout.setOnClickListener(DebouncedClickListener(this))
    }

    override fun loadData() {
        // When logged out, the view is reset to the login prompt and no request is made, so counts
        // or plans from an earlier session do not stay on screen.
        if (!UserSession.isLoggedIn()) {
            nameTv.text = "登录/注册"
            headIv.setImageResource(R.drawable.lib_placeholder_header)
            msgDotIv.visibility = View.GONE
            caseLayout.visibility = View.GONE
            return
        }
        nameTv.text = UserSession.getNickName()
        // The name and avatar come from the local session at once. The network call below only
        // adds the message dot and the plans.
        ImageLoader.loadRoundedImage(mActivity, headIv, UserSession.getHeaderImage(),
                R.drawable.lib_placeholder_header, R.drawable.lib_placeholder_header, true)
        ApiClient.getInstance().create(AccountApi::class.java)
                .getMyInfo(UserSession.getUserId(), AppInfoUtils.getChannel())
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(object : ApiSubscriber<ApiResponse<MyInfo>>(mActivity, false) {
                    override fun onSuccess(t: ApiResponse<MyInfo>) {
                        val info = t.data
                        // Without data, the previous screen state stays as it was.
                        if (info == null) {
                            return
                        }
                        notifyInfo = info.message
                        // Sums the four counters: 0, 2, 0 and 0 give 2 and show the dot, while all
                        // zeros hide it.
                        val unread = notifyInfo.official + notifyInfo.system + notifyInfo.replyMe + notifyInfo.bug
                        msgDotIv.visibility = if (unread > 0) View.VISIBLE else View.GONE
                        if (info.cases.isNotEmpty()) {
                            caseLayout.visibility = View.VISIBLE
                            // A new adapter is built on each load. this@MineFragment is passed as
                            // the CaseClickListener, so a tap reaches onCaseClick.
                            casePager.adapter = CasePagerAdapter(mActivity, info.cases, this@MineFragment)
                        } else {
                            caseLayout.visibility = View.GONE
                        }
                    }
                })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // MainActivity switches tabs by show and hide, so a login made from another tab shows up
        // here when this tab comes back.
        if (!hidden) {
            loadData()
        }
    }

    /**
     * Called by MainActivity (by reflection) with the results it gets while this tab is current.
     */
    fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other codes are ignored, so only returns from this tab's own screens trigger a reload.
        if (requestCode == this.requestCode) {
            loadData()
        }
    }

    /**
     * Called by MainActivity (by reflection) when it is brought back with a new intent.
     */
    fun onNewIntent(intent: Intent?) {
        loadData()
    }

    override fun onClick(view: View) {
        if (view.id == R.id.setupLayout) {
            // Checked before the login gate, so settings opens even when the user is logged out.
            mActivity.startActivityForResult(Intent(mActivity, SetupActivity::class.java), requestCode)
            return
        }
        // The other rows need a login first; the login screens report back through
        // onFragmentResult.
        if (!UserSession.isLoggedIn()) {
            ARouter.getInstance().build("/module_mine/ui/account/PhoneNumActivity")
                    .navigation(mActivity, requestCode)
            return
        }
        when (view.id) {
            R.id.headLayout -> {
                // The header row opens the same settings screen with the same request code.
                mActivity.startActivityForResult(Intent(mActivity, SetupActivity::class.java), requestCode)
            }
            R.id.msgLayout -> {
                // Passes the counts from the last successful load.
                MsgActivity.start(mActivity, notifyInfo)
            }
            R.id.contentLayout -> {
                // Opened without a request code, so returning from it does not reload the tab.
                ARouter.getInstance().build("/module_news/ui/ContentActivity").navigation(mActivity)
            }
        }
    }

    override fun onCaseClick(info: CaseInfo) {
        // Opens the plan's detail by its projid.
        CommentateDetailActivity.start(mActivity, info.projid)
    }
}
