/*
 * Hosts a pager of four list fragments under shared tab titles and switches between two prebuilt
 * fragment sets when the title bar's tab changes. initViews fills both sets, links the tab strip
 * to the pager, then installs an adapter over the set that matches currentType. onTabSelected maps
 * a title-bar position to a list type and rebuilds the adapter only when the type changes.
 */
package com.dorrira.app.module_recommend.ui

import android.support.v4.app.Fragment
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter
import com.dorrira.app.lib_common.click.TabTitleCallback
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.ui.CaseFragment
import kotlinx.android.synthetic.main.module_recommend_activity_case.*

class CaseActivity : BaseSwipeBackActivity(), TabTitleCallback {
    override fun getLayoutId(): Int {
        return R.layout.module_recommend_activity_case
    }

    private val titles = listOf("全部", "未开赛", "比赛中", "已完赛")
    private val caseFragments = ArrayList<Fragment>()
    private val expertFragments = ArrayList<Fragment>()

    private var adapter: FragmentListPagerAdapter? = null
    // 70 is the list type of the first title tab, 71 that of the second
    private var currentType = 70

    override fun initViews() {
        tabTitleBar.showBackIcon(R.drawable.lib_topbar_back_white)
        tabTitleBar.iTabTitleBar = this

        initFragments()
        caseTabLayout.setupWithViewPager(viewPager)
        setupViewPager()
    }

    // Each set gets four fragments with indices 0 to 3, one for each title, so the pager pages
    // line up with the titles.
    private fun initFragments() {
        caseFragments.add(CaseFragment.newInstance(70, 0))
        caseFragments.add(CaseFragment.newInstance(70, 1))
        caseFragments.add(CaseFragment.newInstance(70, 2))
        caseFragments.add(CaseFragment.newInstance(70, 3))

        expertFragments.add(CaseFragment.newInstance(71, 0))
        expertFragments.add(CaseFragment.newInstance(71, 1))
        expertFragments.add(CaseFragment.newInstance(71, 2))
        expertFragments.add(CaseFragment.newInstance(71, 3))
    }

    private fun setupViewPager() {
        // Each call builds a new adapter over the same fragment instances; the titles list is
        // shared by both sets.
        adapter = if (currentType == 70) FragmentListPagerAdapter(supportFragmentManager, caseFragments, titles) else FragmentListPagerAdapter(supportFragmentManager, expertFragments, titles)
        viewPager.setAdapter(adapter)
    }

    override fun onBackClick() {
        onBackPressed()
    }

    // Position 0 maps to 70 and any other position to 71. For example, selecting position 1 while
    // on 70 rebuilds the pager with the 71 fragments, while selecting the current type again
    // leaves the pager untouched.
    override fun onTabSelected(position: Int) {
        val type = if (position == 0) 70 else 71
        if (currentType != type) {
            currentType = type
            setupViewPager()
        }
    }
}
