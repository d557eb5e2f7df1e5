/*
 * A PagerAdapter that turns each CaseInfo into a page view, inflating and binding every page up
 * front instead of in instantiateItem. The views list is filled at construction and rebuilt
 * whenever cases is reassigned, followed by notifyDataSetChanged. getCount and getItemPosition
 * both read that list, so page views missing from it are reported as POSITION_NONE. Page clicks
 * report the case at that page's position through the CaseClickListener.
 */
package com.dorrira.app.module_mine.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.bean.CaseInfo
import com.dorrira.app.module_mine.listener.CaseClickListener
import com.dorrira.app.module_recommend.MatchRenderer
import com.dorrira.app.module_recommend.bean.CommentateMatches

class CasePagerAdapter(
    val context: Context,
    dataList:List<CaseInfo>,
    val iMine: CaseClickListener) : PagerAdapter() {

    var cases: List<CaseInfo> = dataList
        set(dataList) {
            field = dataList
            views.clear()
            val size = dataList.size
            for (i in 0..(size-1)) {
                val view = inflater.inflate(R.layout.module_mine_item_my_plan_bought, null)
                bindView(view, i)     //绑定数据
                bindClickListener(view, i)
                views.add(view)
            }
            notifyDataSetChanged()
        }

    private val views = ArrayList<View>()

    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * Property initializers run in declaration order, so views already exists here; the initial
     * cases value never passes through its setter, so this block builds the first pages.
     */
    init {
        populateViews()
    }

    private fun populateViews() {
        val size = cases.size
        for (i in 0..(size-1)) {
            val view = inflater.inflate(R.layout.module_mine_item_my_plan_bought, null)
            bindView(view, i)     //绑定数据
            bindClickListener(view, i)
            views.add(view)
        }

    }

    private fun bindView(view: View, i: Int) {
        val descTv = view.findViewById<TextView>(R.id.descTv)
        descTv.text = cases[i].plantitle

        val matches = cases[i].matches
        // Only the first two matches are rendered: three matches show matches[0] and matches[1],
        // one match shows matches[0], and an empty list leaves againstLayout as inflated.
        if (matches.isNotEmpty()) {
            val dataList = ArrayList<CommentateMatches>()
            if (matches.size >= 2 ) {
                dataList.add(matches[0].convertCommentateMatches())
                dataList.add(matches[1].convertCommentateMatches())
            } else {
                dataList.add(matches[0].convertCommentateMatches())
            }
            val againstLayout = view.findViewById<LinearLayout>(R.id.againstLayout)
            MatchRenderer.renderMatchesSimple(againstLayout, dataList)
        }

        // A timeType other than 1, 2 or 3 leaves matchState empty, so the text starts with the two
        // spaces before 购买时间.
        var matchState = ""
        when {
            cases[i].timeType == "1" -> matchState = "未开赛"
            cases[i].timeType == "2" -> matchState = "比赛中"
            cases[i].timeType == "3" -> matchState = "已完赛"
        }
        val matchStateTv = view.findViewById<TextView>(R.id.matchStateTv)
        val spanString = "$matchState  购买时间：${cases[i].ordertime}"
        matchStateTv.text = spanString
    }

    private fun bindClickListener(view: View, position: Int) {
        view.setOnClickListener(DebouncedClickListener(object : ClickCallback {
            // Looks up cases when the tap happens, so it reads whichever list is current at that
            // moment.
            override fun onClick(view: View?) {
                iMine.onCaseClick(cases[position])
            }
        }))
    }

    override fun getCount(): Int {
        return views.size
    }

    /**
     * A page no longer in views was dropped by a new case list, so the pager removes it.
     */
    override fun getItemPosition(obj: Any): Int {
        return if (views.contains(obj)) views.indexOf(obj) else POSITION_NONE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Only detaches the view, which stays in views and is added again by instantiateItem, so pages
     * are not inflated again while the list is unchanged.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }
}
