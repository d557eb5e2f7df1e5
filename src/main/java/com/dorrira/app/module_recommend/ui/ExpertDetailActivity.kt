/*
 * Shows one expert's profile page: it reads the expert id and name from the launching intent,
 * fetches the detail through RecommendApi, then fills the header, the stats and three
 * ExpertCommentateFragment pages in a ViewPager. Two pill-shaped tab groups sit on the page: the
 * date group (week or month) only swaps the stats text, while the match-state group follows the
 * pager's page. The shared fields dateState, selectedTab and tabType decide which indicator slides
 * and which tab texts are highlighted. Following and unfollowing go through manageInterest, and a
 * successful change sets resultChanged so that finish reports RESULT_OK to the caller that used
 * Launcher.start.
 */
package com.dorrira.app.module_recommend.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.click.LoadingCallback
import com.dorrira.app.lib_common.dialog.NormalConfirmDialog
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.utils.ScreenSupport
import com.dorrira.app.lib_common.widgets.DefViewPager
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.api.RecommendApi
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.bean.ExpertDetailInfo
import com.dorrira.app.module_share.ShareManager
import com.dorrira.app.module_share.bean.ShareInfo
import kotlinx.android.synthetic.main.module_recommend_activity_expert_detail.*

@Route(path = "/module_recommend/ui/ExpertDetailActivity")
class ExpertDetailActivity : BaseSwipeBackActivity(), LoadingCallback, ClickCallback {
    // 是否进行了保存关注操作
    private var resultChanged = false
    // Filled from the "expert_id" extra and stays empty when the extra is absent; loadDetail sends
    // it to getCommentaryList.
    private var expertId = ""
    // Only set from the "expert_name" extra, which Launcher.start never puts, so on that path it
    // is sent as an empty string.
    private var expertName = ""

    //关注dialog
    private val normalConfirmDialog by lazy {
        // The activity is passed both as context and as the LoadingCallback, so the dialog's
        // outcome comes back through onLoadStart and onLoadEnd below.
        val mDialog = NormalConfirmDialog(this, this)
        mDialog.setMessage("确定取消关注吗？")
        mDialog
    }

    override fun getLayoutId() = R.layout.module_recommend_activity_expert_detail

    // The extras must be read before loadDetail uses them. Backgrounds and colours are set before
    // data arrives, and the first updateTabColors call highlights week and the recommend tab
    // because dateState and selectedTab start on those.
    override fun initViews() {
        ScreenSupport.statusBarSupport(this, titleBarLayout)
        intent.getStringExtra("expert_id")?.run { expertId = this }
        intent.getStringExtra("expert_name")?.run { expertName = this }
        //创建背景
        applyBackgrounds()
        updateTabColors()
        bindListeners()
        loadDetail()
    }

    // Builds three pages for the same author with types 1, 2 and 3, in the same order as pager
    // positions 0 to 2 and tabTitles. Only the first page receives explanations from the response.
    // cauthorid must be non-null or the !! throws. Each call appends three more pages to the
    // shared list.
    private fun createFragments() {
        fragments.add(
            ExpertCommentateFragment.newInstance(
                detailInfo.cauthorid!!,
                1,
                explanations
            )
        )
        fragments.add(
            ExpertCommentateFragment.newInstance(
                detailInfo.cauthorid!!,
                2,
                null
            )
        )
        fragments.add(
            ExpertCommentateFragment.newInstance(
                detailInfo.cauthorid!!,
                3,
                null
            )
        )
    }

    // Every clickable view gets its own DebouncedClickListener, and all of them route to onClick.
    private fun bindListeners() {
        backLayout.setOnClickListener(DebouncedClickListener(this))
        shareLayout.setOnClickListener(DebouncedClickListener(this))
        attentTv.setOnClickListener(DebouncedClickListener(this))
        weekTv.setOnClickListener(DebouncedClickListener(this))
        monthTv.setOnClickListener(DebouncedClickListener(this))
        recommendTv.setOnClickListener(DebouncedClickListener(this))
        playingTv.setOnClickListener(DebouncedClickListener(this))
        completeTv.setOnClickListener(DebouncedClickListener(this))
        moreTv.setOnClickListener(DebouncedClickListener(this))
        appbarLayout.addOnOffsetChangedListener(OffsetChangedListener())
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Both swipes and tab clicks end up here, because tab clicks only call setCurrentItem.
            // The offset is an absolute translation, distance × position; for example, with
            // distance 180 px, position 2 slides to 360.
            override fun onPageSelected(position: Int) {
                tabType = 1
                if (position == 0) {
                    selectedTab = recommendTabIndex
                    moveTabIndicator(0)
                } else if (position == 1) {
                    selectedTab = playingTabIndex
                    moveTabIndicator(distance)
                } else if (position == 2) {
                    selectedTab = completeTabIndex
                    moveTabIndicator(distance * 2)
                }
            }

        })
    }

    //切换tab式颜色和背景
    //数据切换标记
    private var weekTabState = 0
    // dateState is compared against these two values, and selectedTab against the three tab
    // indexes below.
    private val monthTabState = 1
    private var recommendTabIndex = 0
    private val playingTabIndex = 1
    private val completeTabIndex = 2

    // The order must match the order in createFragments so each title labels the right page.
    private val tabTitles = listOf("推荐中", "比赛中", "已结束")
    private val fragments = arrayListOf<Fragment>()
    // Created lazily, on first use in bindHeader, after createFragments has filled the same list
    // the adapter holds.
    private val adapter by lazy { FragmentListPagerAdapter(supportFragmentManager, fragments, tabTitles) }
    // Replaced by the response list in loadDetail before createFragments gives it to the first
    // page.
    private var explanations = arrayListOf<CommentateInfo>()
    //计算x轴的滑动距离
    private val distance by lazy {
        val location1 = IntArray(2)
        weekTv.getLocationInWindow(location1)
        val location2 = IntArray(2)
        monthTv.getLocationInWindow(location2)
        location2[0] - location1[0]
    }
    //默认为近7日
    private var dateState = weekTabState
    private var selectedTab = recommendTabIndex
    // 0 makes moveTabIndicator slide the date indicator; any other value slides the match-state
    // indicator.
    private var tabType = 0

    // Passes new intents to shareManager so it can handle callbacks that return through this
    // activity.
    override fun onNewIntent(intent: Intent) {
        shareManager.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        shareManager.onActivityResult(requestCode, resultCode, data)
    }

    // The caller gets RESULT_OK only after a successful follow change; otherwise no result is set
    // here.
    override fun finish() {
        if (resultChanged) {
            setResult(Activity.RESULT_OK, Intent())
        }
        super.finish()
    }

    // Cancels any running animation, then slides the chosen indicator to the absolute offset over
    // 200 ms and recolours the tabs.
    fun moveTabIndicator(distance: Int) {
        if (tabType == 0) {
            dateTabLayout.clearAnimation()
            dateTabLayout.animate().translationX(distance.toFloat()).setDuration(200).start()
        } else {
            matchStateTabLayout.clearAnimation()
            matchStateTabLayout.animate().translationX(distance.toFloat()).setDuration(200).start()
        }
        updateTabColors()
    }

    // Resets all five tab texts to white, then highlights one tab per group. Any selectedTab value
    // other than 0 or 1 highlights the complete tab.
    private fun updateTabColors() {
        //默认全部白色的
        weekTv.setTextColor(Color.parseColor("#FFFFFFFF"))
        monthTv.setTextColor(Color.parseColor("#FFFFFFFF"))
        recommendTv.setTextColor(Color.parseColor("#FFFFFFFF"))
        playingTv.setTextColor(Color.parseColor("#FFFFFFFF"))
        completeTv.setTextColor(Color.parseColor("#FFFFFFFF"))
        if (dateState == weekTabState) {
            weekTv.setTextColor(Color.parseColor("#FFE93E48"))
        } else {
            monthTv.setTextColor(Color.parseColor("#FFE93E48"))
        }
        if (selectedTab == recommendTabIndex) {
            recommendTv.setTextColor(Color.parseColor("#FFE93E48"))
        } else if (selectedTab == playingTabIndex) {
            playingTv.setTextColor(Color.parseColor("#FFE93E48"))
        } else {
            completeTv.setTextColor(Color.parseColor("#FFE93E48"))
        }
    }

    // Gives each tab group a coloured pill-shaped root and a white pill indicator that slides
    // across it.
    private fun applyBackgrounds() {
        DevShapeUtils.shape(0)
            .setCornerRadius(50.0f)
            .setSolidColor("#E84025")
            .applyTo(matchStateRootLayout)
        DevShapeUtils.shape(0)
            .setCornerRadius(50.0f)
            .setSolidColor("#FFFFFFFF")
            .applyTo(matchStateTabLayout)
        DevShapeUtils.shape(0)
            .setCornerRadius(50.0f)
            .setSolidColor("#E84025")
            .applyTo(dateRootLayout)
        DevShapeUtils.shape(0)
            .setCornerRadius(50.0f)
            .setSolidColor("#FFFFFFFF")
            .applyTo(dateTabLayout)
        DevShapeUtils.shape(0)
            .setCornerRadius(5.0f)
            .setSolidColor("#FFFFFF")
            .applyTo(ll_head_parent)
    }

    private val shareManager by lazy { ShareManager(this) }
    private lateinit var shareInfo: ShareInfo
    private lateinit var detailInfo: ExpertDetailInfo

    private var expandedDescHeight = 0

    private var collapsedDescHeight = 0

    // Needs detailInfo to be assigned first. The fragments are created before the adapter is
    // attached because the lazy adapter wraps the list at that moment.
    private fun bindHeader() {
        createFragments()
        viewPager.adapter = adapter
        ImageLoader.loadRoundedImage(
            this,
            headIv,
            detailInfo.authheadImlUrl,
            R.drawable.lib_placeholder_header,
            R.drawable.lib_placeholder_header,
            true
        )
        titleNameTv.text = detailInfo.authName
        nameTv.text = detailInfo.authName
        lableTv.text = detailInfo.authTag
        descTv.text = detailInfo.authdescription
        DevShapeUtils.shape(0)
            .setCornerRadius(1.0f)
            .setStroke(1, "#FFFFFFFF")
            .applyTo(lableTv)
        updateAttentionView()
        DevShapeUtils.shape(0)
            .setCornerRadius(50.0f)
            .setSolidColor("#FFFFFFFF")
            .applyTo(attentTv)
        updateStats()
    }

    // fans equal to "1" means the user already follows this expert; that state greys out the
    // button and shows "已关注".
    private fun updateAttentionView() {
        attentNumTv.text = "" + detailInfo.fansum + "人关注"
        if (detailInfo.fans == "1") {
            attentTv.setTextColor(Color.parseColor("#FF999999"))
            attentTv.text = "已关注"
        } else {
            attentTv.setTextColor(Color.parseColor("#E84025"))
            attentTv.text = "关注"
        }
    }

    // Picks the week or the month counters; lznum is the same in both. For example, allnumWeek 10
    // and hitnumWeek 7 show "近10中7".
    private fun updateStats() {
        if (dateState == weekTabState) {
            caseTv.text = "" + detailInfo.allnumWeek + '个'
            stateTv.text = "近" + detailInfo.allnumWeek + '中' + detailInfo.hitnumWeek
            redTv.text = "" + detailInfo.lznum + "连红"
            percentTv.text = "" + detailInfo.profit7 + '%'
        } else {
            caseTv.text = "" + detailInfo.allnumMonth + '个'
            stateTv.text = "近" + detailInfo.allnumMonth + '中' + detailInfo.hitnumMonth
            redTv.text = "" + detailInfo.lznum + "连红"
            percentTv.text = "" + detailInfo.profit30 + '%'
        }
    }


    // maxLines 2 marks the collapsed state. Each tap flips between 2 and unlimited lines and swaps
    // moreTv's text and right icon. setBounds is needed because setCompoundDrawables draws using
    // the drawable's existing bounds.
    private fun toggleDescription() {
        if (descTv.maxLines == 2) {
            if (expandedDescHeight == 0) {
                expandedDescHeight = besselView.height
            }

            descTv.maxLines = Int.MAX_VALUE
            //设置右边图标
            val drawable = resources.getDrawable(R.drawable.module_recommend_colspan)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            moreTv.text = "收起"
            moreTv.setCompoundDrawables(null, null, drawable, null)
        } else {
            if (collapsedDescHeight == 0) {
                collapsedDescHeight = besselView.height
            }
            descTv.maxLines = 2
            //设置右边图标
            val drawable = resources.getDrawable(R.drawable.module_recommend_expend)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            moreTv.text = "查看更多"
            moreTv.setCompoundDrawables(null, null, drawable, null)
        }

    }

    // Reached when the unfollow dialog confirms: it closes the dialog and sends state 0
    // (unfollow).
    override fun onLoadStart() {
        normalConfirmDialog.dismiss()
        followExpert(0)
    }

    // Any other dialog outcome only closes it, and the follow state is left unchanged.
    override fun onLoadEnd() {
        normalConfirmDialog.dismiss()
    }

    // Sharing is skipped until loadDetail has built shareInfo. The follow button needs a logged-in
    // user and loaded detail: unfollowing asks for confirmation first, while following is sent at
    // once.
    override fun onClick(view: View) {
        when (view.id) {
            R.id.backLayout -> onBackPressed()
            R.id.shareLayout -> if (::shareInfo.isInitialized) shareManager.shareInfoPreview(shareInfo)
            R.id.attentTv -> {
                if (UserSession.requireLogin() && ::detailInfo.isInitialized) {
                    if (detailInfo.fans == "1") {
                        normalConfirmDialog.show()
                    } else {
                        followExpert(1)
                    }
                }
            }
            // Sets tabType 0 so the date indicator moves; tapping the tab that is already selected
            // does nothing.
            R.id.weekTv -> {
                tabType = 0
                if (dateState != weekTabState) {
                    dateState = weekTabState
                    moveTabIndicator(0)
                    updateStats()
                }
            }

            R.id.monthTv -> {
                tabType = 0
                if (dateState != monthTabState) {
                    dateState = monthTabState
                    moveTabIndicator(distance)
                    updateStats()
                }
            }

            // These only change the page; onPageSelected then updates selectedTab, the indicator
            // and the colours.
            R.id.recommendTv -> {
                if (selectedTab != recommendTabIndex) {
                    viewPager.setCurrentItem(0, true)
                }
            }
            R.id.playingTv -> {
                if (selectedTab != playingTabIndex) {
                    viewPager.setCurrentItem(1, true)
                }
            }
            R.id.completeTv -> {
                if (selectedTab != completeTabIndex) {
                    viewPager.setCurrentItem(2, true)
                }
            }
            R.id.moreTv -> toggleDescription()
        }
    }

    // Registered on the app bar but does nothing with the offset.
    class OffsetChangedListener : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
        }
    }

    // Requests the first page of 20 items for this expert and the current user. On success the
    // order matters: explanations must be set before bindHeader runs createFragments, and
    // shareInfo is ready before any share tap can use it.
    private fun loadDetail() {
        val apiService = ApiClient.getInstance().create(RecommendApi::class.java)
        apiService.getCommentaryList(
            expertId, expertName, UserSession.getUserId(),
            1, AppInfoUtils.getChannel(), 1, 20
        )
            .compose(SchedulerUtils.applySchedulers<ApiResponse<ExpertDetailInfo>>())
            .subscribe(object : ApiSubscriber<ApiResponse<ExpertDetailInfo>>(this, true) {
                override fun onSuccess(t: ApiResponse<ExpertDetailInfo>) {
                    detailInfo = t.data
                    explanations = detailInfo.explanlists
                    shareInfo = ShareInfo(
                        detailInfo.authName,
                        detailInfo.authdescription, "https://www.baidu.com",
                        detailInfo.authheadImlUrl
                    )
                    bindHeader()
                }
            })
    }

    // state 1 follows and state 0 unfollows. On success the local detail is updated instead of
    // fetched again: fans becomes the state as a string and fansum moves by one, so 12 followers
    // and an unfollow show "11人关注".
    private fun followExpert(state: Int) {
        val apiService = ApiClient.getInstance().create(RecommendApi::class.java)
        apiService.manageInterest(
            UserSession.getUserId(),
            detailInfo.cauthorid, state
        ).compose(SchedulerUtils.applySchedulers<ApiResponse<Any>>())
            .subscribe(object : ApiSubscriber<ApiResponse<Any>>(this, true) {
                override fun onSuccess(t: ApiResponse<Any>) {
                    resultChanged = true
                    detailInfo.fans = "" + state
                    if (state == 0) {
                        detailInfo.fansum = detailInfo.fansum - 1
                    } else {
                        detailInfo.fansum = detailInfo.fansum + 1
                    }
                    attentNumTv.text = "" + detailInfo.fansum + "人关注"
                    updateAttentionView()
                }
            })
    }

    // Only expert_id is passed, and startActivityForResult lets the caller receive the RESULT_OK
    // set in finish.
    companion object Launcher {
        fun start(activity: Activity, expertId: String, requestCode: Int) {
            val intent = Intent(activity, ExpertDetailActivity::class.java)
            intent.putExtra("expert_id", expertId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
