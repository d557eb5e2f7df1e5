/*
 * Shows a notice row's title, publish date and content from a MsgDetailInfo; unlike the reply row,
 * it sets up no click handling.
 */
package com.dorrira.app.module_mine.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.bean.MsgDetailInfo

/**
 * NoticeViewHolder
 * 显示标题、时间、内容的消息ViewHolder
 */
class NoticeViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    fun bind(info: MsgDetailInfo) {
        view.findViewById<TextView>(R.id.titleTv).text = info.title
        view.findViewById<TextView>(R.id.timeTv).text = info.publishDate
        view.findViewById<TextView>(R.id.descTv).text = info.content
    }
}
