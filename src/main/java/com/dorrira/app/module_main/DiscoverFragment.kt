/*
 * Hosts two child pages, fetched by route through ARouter, in a ViewPager under a tab title bar,
 * and keeps the bar focus and the header image in step with the visible page. initView fills the
 * fragments list before initViewPager first touches the lazy adapter, which is built on that same
 * list. setCurrentPage may run before the view exists, so the requested page is kept in
 * currentPage and applied once the pager is set up.
 */
package com.dorrira.app.module_main

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.base.BaseFragment
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter
import com.dorrira.app.lib_common.click.TabTitleCallback
import kotlinx.android.synthetic.main.module_main_fragment_discover.*

class DiscoverFragment : BaseFragment(), TabTitleCallback {

    private val tabTitles = listOf("论坛", "专题")
    private val fragments = ArrayList<Fragment>()
    // Lazy, so it is created on first access in initViewPager, after loadFragments has filled the
    // shared list; tab titles and fragments pair by index.
    private val adapter by lazy { FragmentListPagerAdapter(childFragmentManager, fragments, tabTitles) }

    // Page asked for through setCurrentPage, kept so a request made before initView is still
    // applied at the end of initViewPager.
    private var currentPage: Int = 0

    override fun getLayoutId(): Int = R.layout.module_main_fragment_discover

    override fun initView(rootView: View) {
        initTabBar()
        loadFragments()
        initViewPager()
    }

    private fun initTabBar() {
        tabTitleBar.showHeadImage(UserSession.getHeaderImage())
        tabTitleBar.iTabTitleBar = this
    }

    private fun loadFragments() {
        // Each route must resolve to a Fragment; a null result would make the cast throw.
        fragments.add(ARouter.getInstance().build("/module_forum/ForumFragment").navigation() as Fragment)
        fragments.add(ARouter.getInstance().build("/module_news/ui/TopicFragment").navigation() as Fragment)
    }

    private fun initViewPager() {
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tabTitleBar.setFocusPos(position)
                // Only the first page shows the user's header image, e.g. swiping to position 1
                // hides it.
                if (position == 0) {
                    tabTitleBar.showHeadImage(UserSession.getHeaderImage())
                } else {
                    tabTitleBar.hideHeadImage()
                }
            }

        })
        if (viewPager.currentItem != currentPage) viewPager.currentItem = currentPage
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            tabTitleBar.showHeadImage(UserSession.getHeaderImage())
        }
    }

    override fun onBackClick() {
        if (!UserSession.requireLogin()) return
        ARouter.getInstance().build("/module_forum/userdetail/UserForumDetailActivity")
                .withLong("userId", UserSession.getUserIdAsLong())
                .navigation()
    }

    override fun onTabSelected(position: Int) {
        // Smooth scrolling fires onPageSelected, which moves the bar focus and updates the header
        // image.
        viewPager.setCurrentItem(position, true)
    }

    /**
     * 设置当前页面
     */
    fun setCurrentPage(page: Int){
        currentPage = page
        // Safe call, since the synthetic viewPager can be null while no view has been created yet.
        viewPager?.setCurrentItem(page)
    }
}
