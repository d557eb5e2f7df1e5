/*
 * Shows four ranking pages in a ViewPager linked to a TabLayout, with a search icon in the title
 * bar that opens SearchActivity. initData adds the fragments first, then links the tabs, and only
 * then assigns the adapter. The link made by setupWithViewPager refreshes the tabs once the
 * adapter arrives. Fragments line up with the titles by index, so the last page sits under the 关注
 * tab.
 */
package com.dorrira.app.module_recommend.ui

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.dorrira.app.lib_common.base.BaseTitleBarActivity
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.lib_common.widgets.DefViewPager
import com.dorrira.app.module_recommend.R

/**
 * desc   : 名家榜单
 */
class ExpertBangActivity : BaseTitleBarActivity() {
	private val titles = listOf("全部", "命中榜", "连红榜", "关注")

	private val fragments = ArrayList<Fragment>()

	private val adapter by lazy {
		FragmentListPagerAdapter(supportFragmentManager, fragments, titles)
	}

	override fun getLayoutId(): Int {
		return R.layout.module_recommend_activity_expert_bang
	}

	override fun initViews() {
		setTitle("名家榜单")
		setRightIcon(R.drawable.module_recommend_expert_search)
		setRightClickListener(DebouncedClickListener(object : ClickCallback {
			override fun onClick(view: View) {
				startActivity(Intent(this@ExpertBangActivity,SearchActivity::class.java))
			}

		}))
	}

	override fun initData() {
		bindLeftClick()
		AppUtils.adjustTabsOnLayout(findViewById<TabLayout>(R.id.tabLayout))
		findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<DefViewPager>(R.id.viewPager))
		findViewById<DefViewPager>(R.id.viewPager).run {
			adapter = this@ExpertBangActivity.adapter
			addOnPageChangeListener(PageChangeListener())
		}
		// When true, the pager opens on index 3, the ExpertAttentFragment page under the 关注 tab,
		// with no scroll animation.
		if (intent.getBooleanExtra("showMyExpert",false)){
			findViewById<DefViewPager>(R.id.viewPager).setCurrentItem(3,false)
		}
	}

	/**
	 * 添加各榜单页面的Fragment
	 */
	private fun bindLeftClick() {
		// Pages appear in the order they are added: three ExpertBangFragment lists keyed "all",
		// "authhitLists" and "authlzLists", then the ExpertAttentFragment page.
		fragments.add(
			ExpertBangFragment.newInstance("all")
		)
		fragments.add(
			ExpertBangFragment.newInstance("authhitLists")
		)
		fragments.add(
			ExpertBangFragment.newInstance("authlzLists")
		)
		fragments.add(ExpertAttentFragment())

	}

	/**
	 * It is registered on the pager, but every callback is empty, so page changes do no extra work
	 * here.
	 */
	class PageChangeListener : ViewPager.OnPageChangeListener {

		override fun onPageScrollStateChanged(state: Int) {
		}

		override fun onPageScrolled(
			position: Int,
			positionOffset: Float,
			positionOffsetPixels: Int
		) {
		}

		override fun onPageSelected(position: Int) {
		}

	}

}
