/*
 * Fetches the news home data and builds one tab and one NewsDetailFragment for each plate it
 * returns. After a successful response, createFragments, setupTabs and setupViewPager run in that
 * order: the tabs are restyled and cleared, then the pager adapter is set. Because initView linked
 * the TabLayout to the ViewPager, the tabs are then filled from the adapter's titles. Tab
 * selection keeps currentPlate and currentTabName in step with the tab shown. Failures cover the
 * content with the status view and offer retryAction, which repeats the whole request.
 */
package com.dorrira.app.module_news.ui

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.bean.MsgNotifyInfo
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.net.ApiClient
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.lib_common.network.ApiSubscriber
import com.dorrira.app.lib_common.network.NetworkError
import com.dorrira.app.lib_common.network.SchedulerUtils
import com.dorrira.app.lib_common.utils.AppInfoUtils
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.widgets.DefViewPager
import com.dorrira.app.lib_common.widgets.StatusView
import com.dorrira.app.module_news.R
import com.dorrira.app.module_news.adapter.NewsPagerAdapter
import com.dorrira.app.module_news.api.NewsApi
import com.dorrira.app.module_news.bean.NewsHomeInfo
import com.dorrira.app.module_news.bean.NewsPlateInfo

/**
 * 新闻板块页，按板块生成 Tab 和对应的子页面
 */
@Route(path = "/module_news/ui/NewsFragment")
class NewsTabFragment : BaseFragment() {

    /**
     * Replaced by the tabs list of each successful response; its order sets the order of tabs and
     * pages.
     */
    private var plateList = arrayListOf<NewsPlateInfo>()//板块列表
    /**
     * Plate of the selected tab, looked up by tab name in onTabSelected.
     */
    private var currentPlate: NewsPlateInfo? = null
    private val fragments = arrayListOf<Fragment>()
    private val titles = arrayListOf<String>()
    private var pagerAdapter: NewsPagerAdapter? = null
    private var selectedIndex: Int = 0
    private var firstLoad = true

    /**
     * Name of the selected plate; a selection with the same text leaves currentPlate and the reset
     * flags as they are.
     */
    private var currentTabName = ""

    override fun getLayoutId(): Int {
        return R.layout.module_news_fragment_backup_layout
    }

    override fun initView(view: View) {
        // Linking here, before any adapter exists, lets the TabLayout rebuild its tabs when
        // setupViewPager later sets the adapter.
        view!!.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view!!.findViewById<DefViewPager>(R.id.vp_news))
    }

    /**
     * Shared retry for both failure paths; it repeats the full request.
     */
    private val retryAction = object : ActionCallback {
        override fun onAction() {
            loadData()
        }
    }

    override fun loadData() {
        ApiClient.getInstance().create(NewsApi::class.java)
                .getNewsHome(UserSession.getUserId(), AppInfoUtils.getChannel())
                .compose(SchedulerUtils.applySchedulers())
                .subscribe(object : ApiSubscriber<ApiResponse<NewsHomeInfo>>(mActivity, true) {
                    override fun onSuccess(result: ApiResponse<NewsHomeInfo>) {
                        val newsHomeInfo = result.data
                        plateList = newsHomeInfo.tabs
                        messageInfo = newsHomeInfo.message
                        //刷新视图
                        if (plateList.size > 0) {
                            // With no plates, currentPlate and currentTabName keep their earlier
                            // values, and no fragments or titles are added.
                            currentPlate = plateList[0]
                            currentTabName = plateList[0].name
                        }
                        createFragments(plateList.size)
                        setupTabs()
                        setupViewPager()

                        pagerAdapter?.notifyDataSetChanged()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Runs when the request ends and removes the status view from the content;
                        // the !! calls need the view to still exist.
                        view!!.findViewById<StatusView>(R.id.statusView).hideStatus(view!!.findViewById<LinearLayout>(R.id.ll_parent))
                    }

                    override fun showServerMessage(status: String, message: String) {
                        super.showServerMessage(status, message)
                        showError(message, retryAction)
                    }

                    override fun onNetworkError(error: NetworkError) {
                        super.onNetworkError(error)
                        showError("", retryAction)
                    }
                })
    }

    /**
     * 数据加载完成后初始化Tabs
     */
    private fun setupTabs() {
        view!!.findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE
        AppUtils.adjustTabsOnLayout(view!!.findViewById<TabLayout>(R.id.tabLayout))
        //使用LinearLayout的分隔线特性，设置分隔线的drawable
        val tabStrip = view!!.findViewById<TabLayout>(R.id.tabLayout).getChildAt(0) as LinearLayout
        tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        tabStrip.dividerDrawable = ContextCompat.getDrawable(mActivity, R.drawable.lib_shap_tabview_divider)
        tabStrip.dividerPadding = AppUtils.getDimensionPixels(R.dimen.dimen_size_10)
        // Tabs are cleared before the pager adapter is set, so the tab list comes only from the
        // adapter's titles.
        view!!.findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()

        view!!.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val parent = view!!.findViewById<TabLayout>(R.id.tabLayout).getChildAt(0) as LinearLayout
                // Tab view at the tab's position. Child 1 is taken as its TextView, so this
                // depends on the tab view keeping that child order.
                val linearLayout = parent.getChildAt(tab!!.position) as LinearLayout
                val tabTextView = linearLayout.getChildAt(1) as TextView
                tabTextView.setTextAppearance(activity, R.style.MyTabLayoutTextAppearanceInverse)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val selName = tab?.text.toString()
                if (currentTabName != selName) {
                    selectedIndex = 0
                    firstLoad = true
                    currentTabName = selName
                    // Matches by name, so the first plate with that name wins; [0] throws if no
                    // plate has the tab's text.
                    currentPlate = plateList.filter { it.name == selName }[0]
                }
                val parent = view!!.findViewById<TabLayout>(R.id.tabLayout).getChildAt(0) as LinearLayout
                val linearLayout = parent.getChildAt(tab!!.position) as LinearLayout
                val tabTextView = linearLayout.getChildAt(1) as TextView
                // The selected text is drawn fake-bold and switched to the selected style;
                // onTabUnselected only switches the style back.
                tabTextView.paint.isFakeBoldText = true
                tabTextView.setTextAppearance(activity, R.style.MyTabLayoutTextAppearance)
            }
        })
    }

    /**
     * 网络请求失败显示异常信息
     */
    private fun showError(msg: String, callback: ActionCallback?) {
        // The !! calls need the view to exist when a failure arrives.
        view!!.findViewById<StatusView>(R.id.statusView).showStatus(view!!.findViewById<LinearLayout>(R.id.ll_parent), msg, callback)
    }

    /**
     * Stored from each successful response.
     */
    private var messageInfo: MsgNotifyInfo? = null

    /**
     * Appends one fragment per plate at the plate's index. Only the first gets true as its first
     * argument, so three plates give true, false, false.
     */
    private fun createFragments(tabCount: Int) {
        for (i in 0 until tabCount) {
            if (i == 0) {
                fragments.add(NewsDetailFragment.newInstance(true, plateList[i]))
            } else {
                fragments.add(NewsDetailFragment.newInstance(false, plateList[i]))
            }
        }
    }

    private fun setupViewPager() {
        // Titles are added in plateList order, the same order as fragments, so each tab text sits
        // at its page's index.
        titles.addAll(plateList.map { tab -> tab.name })
        pagerAdapter = NewsPagerAdapter(childFragmentManager, fragments, titles)
        view!!.findViewById<DefViewPager>(R.id.vp_news).adapter = pagerAdapter
    }
}
