/*
 * Shows one row of a picks table: either a header row of fixed column titles, or a numbered match
 * row with both team names and the recommended outcomes. setupDefault draws the header without any
 * data. bindData stores the info and the isSee flag, then draws a match row. Both go through
 * setupChooseNineView, which writes into the layout that every constructor inflates.
 */
package com.dorrira.app.module_recommend.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CommentateDetailBettingInfo

class CommentateDetailChooseNineView : LinearLayout {

    private lateinit var contentView: View
    private lateinit var bettingInfo: CommentateDetailBettingInfo
    /**
     * bettingInfo and isSee are read only when matchNo is non-zero, so setupDefault works without
     * them being set.
     */
    private lateinit var isSee: String

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        initView()
    }

    fun setupDefault(): CommentateDetailChooseNineView {
        setupChooseNineView(0)
        return this
    }

    /**
     * Passing matchNo 0 still yields the header row and ignores the given data.
     */
    fun bindData(bettingInfo: CommentateDetailBettingInfo, matchNo: Int, isSee: String): View {
        this.bettingInfo = bettingInfo
        this.isSee = isSee
        setupChooseNineView(matchNo)
        return this
    }

    private fun setupChooseNineView(matchNo: Int) {
        // Zero selects the header titles; any other number, negative included, is shown as the row
        // number.
        if (matchNo == 0) {
            contentView.findViewById<TextView>(R.id.posTv).text = "场次"
            contentView.findViewById<TextView>(R.id.teamTv1).text = "主"
            contentView.findViewById<TextView>(R.id.teamTv2).text = "客"
            contentView.findViewById<TextView>(R.id.suggestTv).text = "推荐"
        } else {
            contentView.findViewById<TextView>(R.id.posTv).text = "" + matchNo
            contentView.findViewById<TextView>(R.id.teamTv1).text = bettingInfo.homeTeam
            contentView.findViewById<TextView>(R.id.teamTv2).text = bettingInfo.guestTeam
            // The red text color is set first and is replaced by white in the fallback branch
            // below.
            contentView.findViewById<TextView>(R.id.suggestTv).setTextColor(Color.parseColor("#E84025"))
            if (isSee == "1" && !TextUtils.isEmpty(bettingInfo.items)) {
                contentView.findViewById<TextView>(R.id.suggestTv).text = ""
                // items is a comma-separated code list where "3", "1" and "0" append the win, draw
                // and loss labels in order, so "3,0" shows two labels side by side; other codes
                // are skipped.
                val betLit = bettingInfo.items.split(",")
                if (!betLit.isNullOrEmpty()) {
                    for (i in betLit) {
                        if (i == "3")
                            contentView.findViewById<TextView>(R.id.suggestTv).append("胜")
                        else if (i == "1")
                            contentView.findViewById<TextView>(R.id.suggestTv).append("平")
                        else if (i == "0")
                            contentView.findViewById<TextView>(R.id.suggestTv).append("负")
                    }
                }
            } else {
                // Reached when isSee is not "1" or items is empty.
                contentView.findViewById<TextView>(R.id.suggestTv).setTextColor(Color.WHITE)
                contentView.findViewById<TextView>(R.id.suggestTv).text = "-"
            }
        }
    }

    /**
     * Runs once per instance from every constructor, so contentView exists before any setup call.
     */
    private fun initView() {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.module_recommend_include_layout_choose_nine, null)
        addView(contentView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
