/*
 * Screen with a back button and title-bar tabs above a tab strip and a ViewPager of four
 * NewsContentFragment pages. initFragments builds two sets of four fragments once. The title-bar
 * tab picks which set backs the pager. Switching sets installs a new FragmentListPagerAdapter on
 * the same ViewPager, built from the other list but with the same titles.
 */
package com.dorrira.app.module_news.ui

import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter
import com.dorrira.app.lib_common.click.TabTitleCallback
import com.dorrira.app.lib_common.widgets.DefViewPager
import com.dorrira.app.lib_common.widgets.TabTitleBar
import com.dorrira.app.module_news.R
import com.warm.tablayout.ExTabLayout

@Route(path = "/module_news/ui/ContentActivity")
class ContentActivity : BaseSwipeBackActivity(), TabTitleCallback {
    private var pagerAdapter: FragmentListPagerAdapter? = null
    /**
     * 0 selects newsFragments and 1 selects altFragments; onTabSelected only ever stores one of
     * those two values.
     */
    private var currentTab = 0
    /**
     * The same four titles label the pages of both fragment sets.
     */
    private val tabTitles = listOf("资讯", "图片", "视频", "其他")
    private val newsFragments = ArrayList<Fragment>()
    private val altFragments = ArrayList<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.module_news_activity_content
    }

    override fun initViews() {

        val tabTitleBar = findViewById<TabTitleBar>(R.id.tabTitleBar)
        tabTitleBar.showBackIcon(R.drawable.lib_topbar_back_white)
        tabTitleBar.iTabTitleBar = this
        // The fragment lists must be filled before setupViewPager builds an adapter from them.
        initFragments()
        val exTabLayout = findViewById<ExTabLayout>(R.id.contentTabLayout)
        val defViewPager = findViewById<DefViewPager>(R.id.viewPager)
        // The tab strip is linked to the pager before any adapter has been set on it.
        exTabLayout.setupWithViewPager(defViewPager)
        setupViewPager()
    }

    private fun initFragments() {
        // The first argument is 0 for every fragment in this set and 1 for those in altFragments;
        // the second runs from 1 to 4 across the pages.
        newsFragments.add(NewsContentFragment.newInstance(0, 1))
        newsFragments.add(NewsContentFragment.newInstance(0, 2))
        newsFragments.add(NewsContentFragment.newInstance(0, 3))
        newsFragments.add(NewsContentFragment.newInstance(0, 4))

        altFragments.add(NewsContentFragment.newInstance(1, 1))
        altFragments.add(NewsContentFragment.newInstance(1, 2))
        altFragments.add(NewsContentFragment.newInstance(1, 3))
        altFragments.add(NewsContentFragment.newInstance(1, 4))
    }

    private fun setupViewPager() {
        if (currentTab == 0) {
            pagerAdapter = FragmentListPagerAdapter(supportFragmentManager, newsFragments, tabTitles)
        } else {
            pagerAdapter = FragmentListPagerAdapter(supportFragmentManager, altFragments, tabTitles)
        }
        val pager = findViewById<DefViewPager>(R.id.viewPager)
        pager.adapter = pagerAdapter
    }

    override fun onBackClick() {
        onBackPressed()
    }

    override fun onTabSelected(i: Int) {
        // Any index other than 0 maps to the second set. Tabs 1, 2 and 3 all give 1, so moving
        // between them keeps the current pager.
        val targetTab = if (i == 0) 0 else 1
        // Reselecting the active set leaves the pager's adapter as it is.
        if (currentTab != targetTab) {
            currentTab = targetTab
            setupViewPager()
        }
    }
}
