/*
 * Renders one filter option as a text cell whose colours follow its isFocus flag, and forwards
 * taps to a CommentateFilterListener.
 */
package com.dorrira.app.module_recommend.holder

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CommentateFilterInfo
import com.dorrira.app.module_recommend.listener.CommentateFilterListener

/**
 * One option of the filter grid. The focused option is drawn in red; the tap is only reported, the
 * listener decides the focus.
 */
class CommentateFilterViewHolder(private val view: View, private val listener: CommentateFilterListener?) :
    RecyclerView.ViewHolder(view) {

    fun bind(info: CommentateFilterInfo) {
        val filterTv = itemView.findViewById<TextView>(R.id.filterTv)
        filterTv.text = info.desc
        // Both branches set colour and background, so a recycled cell that loses focus also loses
        // its red look. The colours change only on the next bind, so the adapter must rebind after
        // the listener moves the focus.
        if (info.isFocus) {
            filterTv.setTextColor(Color.WHITE)
            filterTv.setBackgroundResource(R.drawable.module_recommend_filter_focus)
        } else {
            filterTv.setTextColor(Color.parseColor("#FF333333"))
            filterTv.setBackgroundResource(R.drawable.module_recommend_filter_default)
        }
        // Each bind replaces the earlier click listener, so a recycled cell reports only the
        // option it shows now.
        filterTv.setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View?) {
                listener?.onFilterClick(info)
            }
        }))
    }
}
