/*
 * Hosts up to two child pages, looked up by ARouter route paths, in a pager beneath a search title
 * bar. initView reads two int preferences to choose which pages appear and a third to choose their
 * order. It fills the fragments list before the lazily built adapter is first read, and wires the
 * pager so that page changes select the matching title bar tab. currentPage is shared by the page
 * listener and the tab click handlers, which move the pager only when the requested index differs
 * from it.
 */
package com.dorrira.app.module_main

import android.content.IntentFilter
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.utils.PreferenceUtils
import com.dorrira.app.lib_common.widgets.DefViewPager
import com.dorrira.app.lib_common.widgets.HomeSearchTitleBar

class HomeFragment : BaseFragment(), ClickCallback, HomeSearchTitleBar.OnSearchTitleBarListener {
    //当前窗口索引
    private var currentPage = 0

    private val titles: List<String> = ArrayList()

    private val fragments = ArrayList<Fragment>()

    /**
     * Resolved on first access only; the navigation result is cast to Fragment, so a route that
     * yields anything else throws ClassCastException.
     */
    private val newsFragment: Fragment by lazy {
        ARouter.getInstance().build("/module_news/ui/NewsFragment").navigation() as Fragment
    }
    private val recommendFragment: Fragment by lazy {
        ARouter.getInstance().build("/module_recommend/ui/RecommendHomeFragment").navigation() as Fragment
    }

    override fun  onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Built when initView assigns it to the pager, after fragments has been filled; it keeps the
     * same fragments and titles list references.
     */
    private val adapter: FragmentListPagerAdapter by lazy {
        FragmentListPagerAdapter(childFragmentManager, fragments, titles)
    }
    override fun initView(view: View) {
        initSearchBar()

        // A page is shown only when its preference equals 1, so with the default 0 an unset
        // preference hides it; if neither is set, fragments stays empty.
        var showCount = 0
        var showGxtj = false
        var showMjjs = false
        if (AppUtils.getIntPref("sp_key_gxtj", 0) == 1) {
            showGxtj = true
            showCount++
        }
        if (AppUtils.getIntPref("sp_key_mjjs", 0) == 1) {
            showMjjs = true
            showCount++
        }

        // 0, the default, puts news first and any other value puts recommend first; for example,
        // both pages enabled with order 2 gives fragments [recommend, news].
        val order = AppUtils.getIntPref("sp_key_tab_order", 0)
        if (order == 0) {//头条在前
            view!!.findViewById<HomeSearchTitleBar>(R.id.titleBar).setTabTextOrder(true)
            if (showCount == 2) {
                fragments.add(newsFragment)
                fragments.add(recommendFragment)
            } else if (showCount == 1) {
                if (showGxtj) {
                    currentPage = 0
                    fragments.add(newsFragment)
                    view!!.findViewById<HomeSearchTitleBar>(R.id.titleBar).hideAnalyse()
                } else if (showMjjs) {
                    currentPage = 1
                    fragments.add(recommendFragment)
                    view!!.findViewById<HomeSearchTitleBar>(R.id.titleBar).hideHeadline()
                }
            }
        } else {
            view!!.findViewById<HomeSearchTitleBar>(R.id.titleBar).setTabTextOrder(false)
            if (showCount == 2) {
                fragments.add(recommendFragment)
                fragments.add(newsFragment)
            } else if (showCount == 1) {
                if (showGxtj) {
                    currentPage = 0
                    fragments.add(newsFragment)
                    view!!.findViewById<HomeSearchTitleBar>(R.id.titleBar).hideAnalyse()
                } else if (showMjjs) {
                    currentPage = 1
                    fragments.add(recommendFragment)
                    view!!.findViewById<HomeSearchTitleBar>(R.id.titleBar).hideHeadline()
                }
            }
        }

        val viewPager = view!!.findViewById<DefViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps currentPage and the title bar's highlighted tab in step whether the page
            // changed by swipe or by tab click.
            override fun onPageSelected(position: Int) {
                currentPage = position
                view!!.findViewById<HomeSearchTitleBar>(R.id.titleBar).selectTab(position)
            }

        })

        val filter = IntentFilter()
        filter.addAction("com.jiuyingaz.recommendation.message")

    }

    override fun getLayoutId(): Int {
        return R.layout.module_main_fragment_home
    }

    /**
     * Reads view, so it must run after the fragment's view exists, which is why initView calls it
     * first; 搜索 is passed as the default hint.
     */
    fun initSearchBar() {
        view!!.findViewById<HomeSearchTitleBar>(R.id.titleBar).setOnSearchTitleBarListener(this)
        view!!.findViewById<HomeSearchTitleBar>(R.id.titleBar).setHint(PreferenceUtils.getString2("sp_key_search_hint", "搜索"))
    }

    override fun onSearchClick() {
        ARouter.getInstance().build("/module_recommend/ui/SearchActivity").navigation()

    }

    /**
     * Moves to index 0 only if the pager is not already there; the pager then reports
     * onPageSelected, which updates currentPage.
     */
    override fun onHeadlineClick() {
        if (currentPage != 0) {
            view!!.findViewById<DefViewPager>(R.id.viewPager).setCurrentItem(0)
        }
    }

    override fun onAnalyseClick() {
        if (currentPage != 1) {
            view!!.findViewById<DefViewPager>(R.id.viewPager).setCurrentItem(1)
        }
    }

    override fun onClick(v: View?) {

    }
}
