/*
 * Shows a two-page recommendation list whose pages are RecommendFragment instances. A row of four
 * filter headers opens a CommentateFilterPopup. The "postname" launch extra seeds both fragments
 * and may preselect an order option in the popup. A header click records which filter is open in
 * selectedFilter, shows the popup for the current page and moves the indicator icon. Picking an
 * option in the popup comes back through onFilterClick, which reads the four selected codes and
 * reruns the search on the visible fragment, while tab bar and pager are kept in step in both
 * directions.
 */
package com.dorrira.app.module_recommend.ui

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorrira.app.lib_common.base.BaseSwipeBackActivity
import com.dorrira.app.lib_common.base.adapter.FragmentListPagerAdapter
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.click.TabTitleCallback
import com.dorrira.app.lib_common.widgets.DefViewPager
import com.dorrira.app.lib_common.widgets.TabTitleBar
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CommentateFilterInfo
import com.dorrira.app.module_recommend.listener.CommentateFilterListener
import com.dorrira.app.module_recommend.popup.CommentateFilterPopup

/**
 * 推荐列表
 */
@Route(path = "/module_recommend/ui/RecommendActivity")
class RecommendActivity : BaseSwipeBackActivity(), TabTitleCallback, ClickCallback, CommentateFilterListener {
    /**
     * Titles and fragments are matched by index, so the first title labels the fragment created
     * with type 1 and the second labels the one with type 2.
     */
    private val titles = listOf("足球", "篮球")
    private val fragments = ArrayList<Fragment>()
    /**
     * Lazy, so the adapter is built on first use in initViews, after both fragments have been
     * added to the list it wraps.
     */
    private val adapter by lazy { FragmentListPagerAdapter(supportFragmentManager, fragments, titles) }
    private var filterInfos = ArrayList<CommentateFilterInfo>()
    private val filterPresenter = CommentateFilterPopup(this, this)

    /**
     * These are the four arguments passed to RecommendFragment.search. postName starts as the
     * launch extra, and the other three stay empty until a filter option is picked.
     */
    private var postName: String = ""
    private var filterArg2: String = ""
    private var filterArg3: String = ""
    private var filterArg4: String = ""
    /**
     * Index of the marked filter header: 0 to 3 in the order order/price/match/play, or -1 when
     * none is marked. It drives both the indicator icons and the repeat-click check in onClick.
     */
    private var selectedFilter = -1

    override fun getLayoutId(): Int {
        return R.layout.module_recommend_activity_recommend
    }

    override fun initViews() {
        val sortindex: String = intent.getStringExtra("postname")
        postName = sortindex;
        // Maps the launch key onto a preselected order option: "dh" selects 4, "profit" selects 1,
        // and any other value leaves the popup's default.
        if (TextUtils.equals(sortindex, "dh")) {
            filterPresenter.selectOrder(4)
        } else if (TextUtils.equals(sortindex, "profit")) {
            filterPresenter.selectOrder(1)
        }
        fragments.add(RecommendFragment.newInstance(1, sortindex))
        fragments.add(RecommendFragment.newInstance(2, sortindex))
        findViewById<TabTitleBar>(R.id.tabTitleBar).apply {
            iTabTitleBar = this@RecommendActivity
            showBackIcon(R.drawable.lib_topbar_back_white)
        }
        findViewById<DefViewPager>(R.id.viewPager).apply {
            adapter = getPagerAdapter()
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // Keeps the tab bar's focus in step when the user swipes pages; onTabSelected
                // covers the opposite direction.
                override fun onPageSelected(position: Int) {
                    this@RecommendActivity.findViewById<TabTitleBar>(R.id.tabTitleBar).setFocusPos(position)
                }

            })

        }
        bindFilterClicks()
    }

    private fun bindFilterClicks() {
        findViewById<LinearLayout>(R.id.filterLayout).setOnClickListener(DebouncedClickListener(this))
        findViewById<LinearLayout>(R.id.priceLayout).setOnClickListener(DebouncedClickListener(this))
        findViewById<LinearLayout>(R.id.matchLayout).setOnClickListener(DebouncedClickListener(this))
        findViewById<LinearLayout>(R.id.playLayout).setOnClickListener(DebouncedClickListener(this))
    }

    /**
     * Hides all four indicator icons, then shows only the one matching selectedFilter, so -1 or
     * any other value leaves every icon hidden.
     */
    private fun updateFilterIcons() {
        findViewById<ImageView>(R.id.orderIv).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.priceIv).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.matchIv).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.playIv).visibility = View.INVISIBLE

        when (selectedFilter) {
            0 -> findViewById<ImageView>(R.id.orderIv).visibility = View.VISIBLE
            1 -> findViewById<ImageView>(R.id.priceIv).visibility = View.VISIBLE
            2 -> findViewById<ImageView>(R.id.matchIv).visibility = View.VISIBLE
            3 -> findViewById<ImageView>(R.id.playIv).visibility = View.VISIBLE
        }
    }

    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * Closes any open filter popup first, since it was shown for the page being left.
     */
    override fun onTabSelected(pos: Int) {
        filterPresenter.dismiss2()
        findViewById<DefViewPager>(R.id.viewPager).setCurrentItem(pos, true)
    }

    /**
     * Only an option that is not already focused triggers a search; reselecting the current one
     * just closes the popup. The codes are read after clearFocusExcept so they reflect the new
     * choice. The cast holds because fragments contains only RecommendFragment entries, indexed
     * like the pager.
     */
    override fun onFilterClick(info: CommentateFilterInfo) {
        filterPresenter.dismiss2()
        if (!info.isFocus) {
            info.isFocus = true
            filterPresenter.clearFocusExcept(info)
            postName = filterPresenter.getSelectedOrderCode()
            filterArg2 = filterPresenter.getSelectedPriceCode()
            filterArg3 = filterPresenter.getSelectedLeagueCode()
            filterArg4 = filterPresenter.getSelectedPlayCode()
            (fragments[findViewById<DefViewPager>(R.id.viewPager).getCurrentItem()] as RecommendFragment).search(postName,filterArg2,filterArg3,filterArg4)
        }
    }

    /**
     * Setting selectedFilter back to -1 hides every icon and lets the next click on any header
     * open the popup again.
     */
    override fun onReset() {
        selectedFilter = -1
        updateFilterIcons()
    }

    /**
     * Each header sets its index and opens the popup for the current page. Clicking the header
     * already marked does nothing, e.g. a second click on priceLayout while selectedFilter is 1.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.filterLayout -> {
                if (selectedFilter != 0) {
                    selectedFilter = 0
                    filterPresenter.show(findViewById(R.id.filterRootLayout), findViewById<DefViewPager>(R.id.viewPager).getCurrentItem(), selectedFilter)
                    updateFilterIcons()
                }
            }
            R.id.priceLayout -> {
                if (selectedFilter != 1) {
                    selectedFilter = 1
                    filterPresenter.show(findViewById(R.id.filterRootLayout), findViewById<DefViewPager>(R.id.viewPager).getCurrentItem(), selectedFilter)
                    updateFilterIcons()
                }
            }
            R.id.matchLayout -> {
                if (selectedFilter != 2) {
                    selectedFilter = 2
                    filterPresenter.show(findViewById(R.id.filterRootLayout), findViewById<DefViewPager>(R.id.viewPager).getCurrentItem(), selectedFilter)
                    updateFilterIcons()
                }
            }
            R.id.playLayout -> {
                if (selectedFilter != 3) {
                    selectedFilter = 3
                    filterPresenter.show(findViewById(R.id.filterRootLayout), findViewById<DefViewPager>(R.id.viewPager).getCurrentItem(), selectedFilter)
                    updateFilterIcons()
                }
            }
        }
    }

    /**
     * An open filter popup consumes the back press; the activity goes back only when no popup is
     * showing.
     */
    override fun onBackPressed() {
        if (filterPresenter.isShowing2()) {
            filterPresenter.dismiss2()
            return
        }
        super.onBackPressed()
    }

    private fun getPagerAdapter(): FragmentListPagerAdapter {
        return adapter
    }
}
