/*
 * Fills one RecyclerView row from a CaseInfo and hands taps back to a CaseListener. bind runs for
 * each row and sets every view it touches in all branches, so a recycled row never keeps an
 * earlier case's text or click target.
 */
package com.dorrira.app.module_recommend.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CaseInfo
import com.dorrira.app.module_recommend.listener.CaseListener

/**
 * One case row: plan title, order time, price and match state. A tap opens the plan.
 */
class CaseViewHolder(private val view: View, private val context: Context, val listener: CaseListener?) :
    RecyclerView.ViewHolder(view) {

    fun bind(info: CaseInfo) {
        itemView.findViewById<TextView>(R.id.titleTv).text = info.plantitle
        itemView.findViewById<TextView>(R.id.timeTv).text = info.ordertime
        // Only the exact string "0" shows as free, as in CommentateHolder.
        if (info.salepeice == "0") {
            itemView.findViewById<TextView>(R.id.priceTv).text = "免费"
        } else {
            itemView.findViewById<TextView>(R.id.priceTv).text = "球知币：" + info.salepeice
        }
        // Kotlin's when sends any other code, null included, to the else branch, which clears the
        // text rather than keep a recycled row's state.
        itemView.findViewById<TextView>(R.id.stateTv).text = when (info.timeType) {
            "1" -> "未开赛"
            "2" -> "比赛中"
            "3" -> "已完赛"
            else -> ""
        }
        // Taps go through DebouncedClickListener, and a null listener makes the tap do nothing.
        itemView.setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View?) {
                listener?.onCaseClick(info)
            }
        }))
    }
}
