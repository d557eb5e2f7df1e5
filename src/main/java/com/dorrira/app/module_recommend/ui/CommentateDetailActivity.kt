/*
 * Shows one commentary's detail for the id passed in the intent. It fetches that detail from
 * RecommendApi, then fills in the author header, either the HTML content or a purchase prompt with
 * a countdown, and a betting list laid out by lotterytype. Every click goes through
 * DebouncedClickListener to onClick, which dispatches by view id. Following and buying are sent to
 * the server, and the views change only in the success callbacks. detailInfo is lateinit and is
 * set only when loadDetail succeeds, so the click handlers check isInitialized before they read
 * it.
 */
package com.dorrira.app.module_recommend.ui

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.ActivityStack
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.bean.AccountInfo
import com.dorrira.app.lib_common.click.AccountCallback
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.CountDownCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.click.LoadingCallback
import com.dorrira.app.lib_common.click.Refreshable
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.receiver.LoginReceiver
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.CallbackCountDownTimer
import com.dorrira.app.lib_common.utils.DialogUtils
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.utils.PreferenceUtils
import com.dorrira.app.lib_common.utils.ScreenSupport
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.CommentateDetailBettingInfo
import com.dorrira.app.module_recommend.bean.CommentateDetailInfo
import com.dorrira.app.module_share.ShareManager
import com.dorrira.app.module_share.bean.ShareInfo
import kotlinx.android.synthetic.main.module_recommend_activity_commentate_detail.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

// 评论详情
@Route(path = "/module_recommend/ui/CommentateDetailActivity")
class CommentateDetailActivity : BaseSwipeBackActivity(), CountDownCallback, Refreshable, ClickCallback {

    companion object {
        /**
         * Stores the id under "commentate_id", which is the key initViews reads it back with.
         */
        fun start(activity: Activity, commentateId: String) {
            val intent = Intent(activity, CommentateDetailActivity::class.java)
            intent.putExtra("commentate_id", commentateId)
            activity.startActivity(intent)
        }
    }

    /**
     * Non-null only while the receiver is registered; onDestroy relies on this to decide whether
     * to unregister.
     */
    private var loginReceiver: LoginReceiver? = null
    private val shareManager: ShareManager by lazy { ShareManager(this) }
    /**
     * Built on each successful detail load; until then a tap on the share entry is ignored.
     */
    private lateinit var shareInfo: ShareInfo
    private lateinit var commentateId: String // 评论Id
    /**
     * Assigned only in loadDetail's onSuccess; reading it before then throws, which is why
     * attentTv and payTv check isInitialized first.
     */
    private lateinit var detailInfo: CommentateDetailInfo//详情
    /**
     * Starts empty and is replaced by planforecastitems on every load; both betting layouts
     * iterate it.
     */
    private var bettingList: List<CommentateDetailBettingInfo> = ArrayList()//投注列表
    /** 展开前记录的besselView高度 */
    private var expandedDescHeight: Int = 0
    /** 收起前记录的besselView高度 */
    private var collapsedDescHeight: Int = 0
    /**
     * Created in bindDetailViews only when begintime is later than currTime, and cancelled through
     * onFinish.
     */
    private var countDownTimer: CallbackCountDownTimer? = null
    /**
     * Unfollow confirmation: onLoadStart sends requestFollow(0) and onLoadEnd only closes it. The
     * callbacks may refer to attentDialog itself because they run only after the lazy value
     * exists.
     */
    private val attentDialog: NormalConfirmDialog by lazy {
        val dialog = NormalConfirmDialog(this, object : LoadingCallback {
            override fun onLoadStart() {
                attentDialog.dismiss()
                // 取消关注
                requestFollow(0)

            }

            override fun onLoadEnd() {
                attentDialog.dismiss()
            }

        })
        dialog.setMessage("确定取消关注吗？")
        dialog
    }
    /**
     * selectedPayMode decides payDialog's positive action: balancePayMode submits the purchase,
     * wechatPayMode opens the recharge route. Opening the dialog from payTv resets it to
     * balancePayMode, and a 1001 reply switches it to wechatPayMode.
     */
    private val wechatPayMode = 1
    private val balancePayMode = 0
    private var selectedPayMode = balancePayMode
    /**
     * A single dialog instance is reused for the confirm, success and insufficient-balance states,
     * so each state sets its own buttons, icon and message before show.
     */
    private val payDialog: NormalConfirmDialog by lazy {
        val dialog = NormalConfirmDialog(this, object : LoadingCallback {
            override fun onLoadStart() {
                payDialog.dismiss()
                if (selectedPayMode == balancePayMode) {
                    // 立即购买
                    submitPay()
                } else if (selectedPayMode == wechatPayMode) {
                    // 去充值
                    ARouter.getInstance().build("/module_pay/wxapi/WXPayEntryActivity").navigation()
                }

            }

            override fun onLoadEnd() {
                payDialog.dismiss()
            }

        })
        dialog.setNegativeTextColor(Color.parseColor("#FF999999"))
        dialog.setPositiveTextColor(Color.parseColor("#E84025"))
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog
    }
    /**
     * Both are refreshed in submitPay from the "ActivityId" preference: "0" gives activityType 0,
     * and any other value, such as "17", gives 1.
     */
    private var activityId = "0" //活动id
    private var activityType = 0 //活动类型

    override fun getLayoutId(): Int {
        return R.layout.module_recommend_activity_commentate_detail
    }

    /**
     * commentateId must be read before loadDetail runs, because the request sends it. The login
     * receiver is registered only when no user is logged in.
     */
    override fun initViews() {
        ScreenSupport.statusBarSupport(this, titleBarLayout)
        commentateId = intent.getStringExtra("commentate_id")
        bindClickListeners()
        if (!UserSession.isLoggedIn()) {
            // 注册登录广播
            loginReceiver = LoginReceiver()
            loginReceiver?.setListener(this)
            val filter = IntentFilter()
            filter.addAction("com.jiuyingaz.recommendation.login")
            registerReceiver(loginReceiver, filter)
        }
        // The share entry appears only when the "sp_key_share" int preference is 1; INVISIBLE
        // instead of GONE keeps its space in the title bar.
        if(AppUtils.getIntPref("sp_key_share", 0) == 1) {
            shareLayout.visibility  = View.VISIBLE
            shareLayout.setOnClickListener(DebouncedClickListener(this))
        } else {
            shareLayout.visibility  = View.INVISIBLE
        }
        loadDetail(true)
    }

    /**
     * Runs the same load as the first one, with progress shown.
     */
    override fun refresh() {
        loadDetail(true)
    }

    private fun bindClickListeners() {
        backLayout.setOnClickListener(DebouncedClickListener(this))
        attentTv.setOnClickListener(DebouncedClickListener(this))
        moreTv.setOnClickListener(DebouncedClickListener(this))
        payTv.setOnClickListener(DebouncedClickListener(this))
    }

    /**
     * 普通布局视图
     */
    private fun bindDetailViews() {
        //头像
        ImageLoader.loadRoundedImage(this, headIv, detailInfo.authheadImlUrl,
            R.drawable.lib_placeholder_header,
            R.drawable.lib_placeholder_header, true)
        //标题-名称
        titleNameTv.text = detailInfo.authName
        nameTv.text = detailInfo.authName
        //名称下面标签
        lableTv.text = detailInfo.authTag
        //名称下面文字
        descTv.text = detailInfo.authdescription
        //评论标题
        commentateTitleTv.text = detailInfo.plantitle
        //评论内容
        commentateDescTv.text = detailInfo.plansummary
        //名称下面标签的背景
        DevShapeUtils.shape(0)
            .setCornerRadius(1f)
            .setStroke(1, "#FFFFFFFF")
            .applyTo(lableTv)
        //关注人数
        attentNumTv.text = "" + detailInfo.fansum + "人关注"
        //关注按钮及背景
        updateAttentButton()
        DevShapeUtils.shape(0)
            .setCornerRadius(50f)
            .setSolidColor("#FFFFFFFF")
            .applyTo(attentTv)
        DevShapeUtils.shape(0)
            .setCornerRadius(5f)
            .setSolidColor("#FFFFFF")
            .applyTo(payTimeTv)
        // An isSee of "1" means the content is unlocked: the price and timer are hidden and
        // plandescription is rendered as HTML. Any other value shows the purchase prompt instead.
        if (detailInfo.isSee != "1") {
            payLayout.visibility = View.VISIBLE//评论内容不可见时，显示购买价格
            payTimeTv.visibility = View.VISIBLE//评论内容不可见时，显示计时
            webView.visibility = View.GONE
            priceTv.text = "仅需" + detailInfo.salepeice + "球知币"//添加购买价格
            //计算距开始时间的倒计时
            val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")//定义时间格式
            val beginDate = df.parse(detailInfo.begintime)//开始时间
            val curDate = df.parse(detailInfo.currTime)//当前时间
            if (beginDate.compareTo(curDate) > 0) {
                //开始时间大于当前时间时
                val currentTimeMillis = (beginDate.time.minus(curDate.time))//开始时间和当前时间的差值
                countDownTimer = CallbackCountDownTimer(currentTimeMillis, 1000, this)
                countDownTimer?.start()
            } else {
                //开始时间不大于当前时间，显示00:00:00
                payTimeTv.text = "支付后显示方案及理由\n距可支付截止：00:00:00\n观点建议仅供参考"
            }

        } else {
            payLayout.visibility = View.GONE//评论内容可见时，隐藏购买价格
            payTimeTv.visibility = View.GONE//评论内容可见时，隐藏计时
            webView.visibility = View.VISIBLE//评论内容可见时，显示评论内容
            webView.loadDataWithBaseURL(null, detailInfo.plandescription, "text/html", "UTF-8", null)
        }
        // A lotterytype of "3" or "4" gets side-by-side columns; every other value gets stacked
        // rows.
        if (detailInfo.lotterytype == "4" || detailInfo.lotterytype == "3") {
            showBettingNine()//彩种类型为3或4时的横向布局
        } else {
            showBettingList()//其他彩种的纵向布局
        }
    }

    private fun updateAttentButton() {
        // The button's text and color depend only on fans ("1" means followed), so requestFollow
        // updates fans before calling this.
        if (detailInfo.fans == "1") {
            attentTv.setTextColor(Color.parseColor("#FF999999"))
            attentTv.text = "已关注"
        } else {
            attentTv.setTextColor(Color.parseColor("#FFE93E5A"))
            attentTv.text = "关注"
        }
    }

    /**
     * 彩种类型为3或4时的横向投注布局
     */
    private fun showBettingNine() {
        // The old children are cleared first, so a reload rebuilds the list instead of adding a
        // second copy.
        bettingLayout.removeAllViews()
        bettingLayout.orientation = LinearLayout.HORIZONTAL
        val params = bettingLayout.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = AppUtils.dpToPx(15f)
        params.leftMargin = AppUtils.dpToPx(12f)
        params.rightMargin = AppUtils.dpToPx(11.5f)
        params.bottomMargin = AppUtils.dpToPx(20f)
        // 第一列
        bettingLayout.addView(CommentateDetailChooseNineView(this).setupDefault(), LinearLayout.LayoutParams(-1, -2, 1f))
        //投注方案列表
        for ((index, bettingInfo) in bettingList.withIndex()) {
            val chooseNineView = CommentateDetailChooseNineView(this)
            chooseNineView.bindData(bettingInfo, index + 1, detailInfo.isSee)
            bettingLayout.addView(chooseNineView, LinearLayout.LayoutParams(-1, -2, 1f))
        }
    }

    /**
     * 其他彩种的纵向投注布局
     */
    private fun showBettingList() {
        // Cleared for the same reason as in showBettingNine, and the orientation is reset because
        // the other layout may have set it to horizontal.
        bettingLayout.removeAllViews()
        bettingLayout.orientation = LinearLayout.VERTICAL
        for (bettingInfo in bettingList) {
            val bettingView = CommentateDetailBettingView(this)
            bettingView.bind(bettingInfo, detailInfo.timeType)
            bettingLayout.addView(bettingView)
        }

    }

    /**
     * Forwards the intent to shareManager so it can handle share results returned this way.
     */
    override fun onNewIntent(intent: Intent) {
        shareManager.onNewIntent(intent)
    }

    /**
     * Forwarded to shareManager for the same reason.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * onFinish cancels any running timer; the receiver is detached from this listener,
     * unregistered and then cleared, so a second pass skips it.
     */
    override fun onDestroy() {
        super.onDestroy()
        onFinish()
        if (loginReceiver != null) {
            loginReceiver?.setListener(null)
            unregisterReceiver(loginReceiver)
            loginReceiver = null
        }
    }

    /**
     * This is the CountDownCallback end hook and is also called from onDestroy; in both cases the
     * timer is cancelled and the zeroed text is shown.
     */
    override fun onFinish() {
        countDownTimer?.cancel()
        payTimeTv.text = "支付后显示方案及理由\n距可支付截止：00:00:00\n观点建议仅供参考"
    }

    /**
     * The remaining milliseconds are formatted in GMT so that no local offset is added; for
     * example, 90000 ms shows as 00:01:30.
     */
    override fun onTick(millisUntilFinished: Long) {
        //毫秒转格式化时间
        val sdf = SimpleDateFormat("HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        val sd = sdf.format(Date(millisUntilFinished))
        payTimeTv.text = "支付后显示方案及理由\n距可支付截止：$sd\n观点建议仅供参考"
    }

    override fun onClick(view: View) {
        when {
            view.id == R.id.backLayout -> {
                onBackPressed()
            }
            view.id == R.id.shareLayout -> {
                // Ignored until the first load has built shareInfo.
                if (::shareInfo.isInitialized) shareManager.shareInfoPreview(shareInfo)
            }
            view.id == R.id.moreTv -> {
                toggleDescExpand()
            }
            view.id == R.id.attentTv -> {
                // Runs only once detail has loaded and requireLogin returns true; if already
                // followed, the user confirms through attentDialog, otherwise the follow request
                // is sent directly.
                if(::detailInfo.isInitialized && UserSession.requireLogin()) {
                    if (detailInfo.fans == "1") {
                        attentDialog.show()
                    } else {
                        requestFollow(1)

                    }
                }
            }
            view.id == R.id.payTv -> {
                if(::detailInfo.isInitialized && UserSession.requireLogin()) {
                    // A timeType of "2" blocks the purchase with a toast.
                    if(detailInfo.timeType == "2") {
                        DialogUtils.showToast("比赛进行中，无法购买！")
                    } else {
                        // The account is fetched so the dialog can show the current balance; the
                        // dialog is reset to balance mode with only the confirm button, because a
                        // previous 1001 reply may have changed both.
                        AppUtils.loadAccountInfo(this, object : AccountCallback {

                            override fun onAccountReady(info: AccountInfo) {
                                // 余额支付
                                selectedPayMode = balancePayMode
                                //显示方案购买
                                payDialog.hideNegativeButton()
                                payDialog.setMessageHtml("<font color=#333333>支付金额：${detailInfo.salepeice}球知币</font>"
                                    + "<br/><br/>"
                                    + "<font color=#333333>当前余额：${info.balance}球知币</font>")
                                payDialog.setPositiveText("确认购买")
                                payDialog.show()
                            }
                        })
                    }
                }
            }
        }
        
    }

    /**
     * 展开或收起描述
     */
    private fun toggleDescExpand() {
        // Two max lines means collapsed, so this branch expands and the other collapses.
        if (descTv.maxLines == 2) {
            // 展开
            if (expandedDescHeight == 0) {
                expandedDescHeight = besselView.height
            }
            descTv.maxLines = Int.MAX_VALUE
            val drawable = resources.getDrawable(R.drawable.module_recommend_colspan)
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
            // to its size or the icon would not be sized correctly.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight) // 设置边界
            moreTv.text = "收起"
            moreTv.setCompoundDrawables(null, null, drawable, null)
        } else {
            if (collapsedDescHeight == 0) {
                collapsedDescHeight = besselView.height
            }
            descTv.maxLines = 2
            val drawable = resources.getDrawable(R.drawable.module_recommend_expend)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight) // 设置边界
            moreTv.text = "查看更多"
            moreTv.setCompoundDrawables(null, null, drawable, null)
        }

    }

    /**
     * 关注
     */
    private fun requestFollow(status: Int) {
        // status 1 follows and 0 unfollows. On success, fans becomes the status as a string and
        // fansum moves by one; for example, "10" becomes "11" after a follow.
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        api.manageInterest(UserSession.getUserId(), detailInfo.authorid, status)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this@CommentateDetailActivity, true) {
                override fun onSuccess(t: ApiResponse<Any>) {
                    detailInfo.fans = "" + status
                    val fansCount: Int
                    if (status == 0)
                        fansCount = detailInfo.fansum.toInt() - 1
                    else
                        fansCount = detailInfo.fansum.toInt() + 1

                    detailInfo.fansum = "" + fansCount
                    attentNumTv.text = detailInfo.fansum + "人关注"
                    updateAttentButton()
                }
            })
    }

    /**
     * 详情
     */
    private fun loadDetail(showProgress: Boolean) {
        // showProgress is passed to ApiSubscriber: initViews and refresh pass true, while the
        // reload after a purchase passes false.
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        api.getCommentaryDetail(UserSession.getUserId(), commentateId, AppInfoUtils.getChannel())
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<CommentateDetailInfo>>(this, showProgress) {
                override fun onSuccess(t: ApiResponse<CommentateDetailInfo>) {
                    // detailInfo and bettingList must be set before bindDetailViews, which reads
                    // both.
                    detailInfo = t.data
                    bettingList = detailInfo.planforecastitems
                    // The share card is built from the author's name, description and avatar, plus
                    // a page keyed by projid.
                    shareInfo = ShareInfo(detailInfo.authName, detailInfo.authdescription,
                        "http://share.example/h5/share/js-detail.html?planNo=" + detailInfo.projid,
                        detailInfo.authheadImlUrl)
                    bindDetailViews()
                }
            })
    }

    private fun submitPay() {
        // 支付
        activityId = PreferenceUtils.getString2("ActivityId", "0")
        if (TextUtils.equals(activityId, "0")) {
            activityType = 0
        } else {
            activityType = 1
        }
        val api = ApiClient.getInstance().create(RecommendApi::class.java)
        api.buyCommentary(UserSession.getUserId(), UserSession.getPhoneNum(), UserSession.getPwd(),
            detailInfo.projid, activityType, activityId)
            .compose(SchedulerUtils.applySchedulers())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true) {
                override fun onSuccess(t: ApiResponse<Any>) {
                    val status = t.status
                    // "_0000" means success: the dialog shows the success state and closes after
                    // 500 ms. If the purchase came with an activity id, the other activities are
                    // finished. The detail is reloaded without progress so the content unlocks,
                    // and the preference is reset to "0" so the next purchase counts as type 0.
                    if (TextUtils.equals(status, "_0000")) {
                        // 支付成功
                        payDialog.hideButtons()
                        payDialog.setStateIcon(R.drawable.module_recommend_pay_succ)
                        payDialog.setMessageHtml("<font color=#FFB527>支付成功</font>")
                        payDialog.show()
                        delayDismissDialog()
                        if (!TextUtils.equals(activityId, "0")) {
                            ActivityStack.getInstance().finishOtherActivities()
                        }
                        loadDetail(false)
                        PreferenceUtils.putString2("ActivityId", "0")
                    } else if (TextUtils.equals(status, "1001")) {
                        // 余额不足
                        selectedPayMode = wechatPayMode
                        payDialog.showNegativeButton()
                        payDialog.showButtons()
                        payDialog.setPositiveLabel("去充值")
                        payDialog.setStateIcon(R.drawable.module_recommend_pay_fail)
                        payDialog.setMessageHtml("<font color=#FFB527>${t.message}</font>")
                        payDialog.show()
                    }
                }
            })

    }

    /**
     * 500ms后关闭支付对话框
     */
    private fun delayDismissDialog() {
        // The dialog is dismissed after 500 ms only if it is still showing, so closing it sooner
        // is harmless.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (payDialog.isShowing) {
                    payDialog.dismiss()
                }
            }
        }, 500)
    }


}
