/*
 * Hosts three CompetitionFragment pages in a swipeable pager under a tab title bar, each fragment
 * built with its own key. initViews fills the fragment list before the lazy adapter is first read,
 * then keeps both views in step: tab taps move the pager through onTabSelected, and pager swipes
 * move the tab focus through onPageSelected.
 */
package com.dorrira.app.module_recommend.ui

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter
import com.dorrira.app.lib_common.click.TabTitleCallback
import com.dorrira.app.lib_common.widgets.DefViewPager
import com.dorrira.app.lib_common.widgets.TabTitleBar
import com.dorrira.app.module_recommend.R

class CompetitionActivity : BaseSwipeBackActivity(), TabTitleCallback {

	private val titles by lazy { resources.getStringArray(R.array.module_recommend_competition_tabs).toList() }

	private val fragments = ArrayList<Fragment>()

	/**
	 * Lazy, so it wraps the fragment list only after initFragments has already filled it at the
	 * start of initViews.
	 */
	private val adapter by lazy {
		FragmentListPagerAdapter(supportFragmentManager, fragments, titles)
	}

	override fun getLayoutId(): Int {
		return R.layout.module_recommend_activity_competition
	}

	override fun initViews() {
		initFragments()
		findViewById<TabTitleBar>(R.id.tabTitleBar).run {
			iTabTitleBar = this@CompetitionActivity
			showBackIcon(R.drawable.lib_topbar_back_white)
		}

		findViewById<DefViewPager>(R.id.viewPager).run {
			adapter = this@CompetitionActivity.adapter
			addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
				override fun onPageScrollStateChanged(state: Int) {
				}

				override fun onPageScrolled(
					position: Int,
					positionOffset: Float,
					positionOffsetPixels: Int
				) {
				}

				override fun onPageSelected(position: Int) {
					this@CompetitionActivity.findViewById<TabTitleBar>(R.id.tabTitleBar).setFocusPos(position)
				}

			})
		}
		// When true, the pager opens on the third page, index 2 (the "jcgzProjs" fragment), with
		// no scroll animation.
		if (intent.getBooleanExtra("showMyCompetition",false)){
			findViewById<DefViewPager>(R.id.viewPager).setCurrentItem(2,false)
		}
	}

	private fun initFragments(){
		fragments.add(CompetitionFragment.newInstance("jczqProjs"))
		fragments.add(CompetitionFragment.newInstance("jclqProjs"))
		fragments.add(CompetitionFragment.newInstance("jcgzProjs"))
	}

	override fun onBackClick() {
		onBackPressed()
	}

	/**
	 * The tab bar calls this because iTabTitleBar is set to this activity; the smooth scroll then
	 * fires onPageSelected, which focuses the same tab again.
	 */
	override fun onTabSelected(position: Int) {
		findViewById<DefViewPager>(R.id.viewPager).setCurrentItem(position,true)
	}

}
