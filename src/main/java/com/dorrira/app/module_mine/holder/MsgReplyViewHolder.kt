/*
 * Fills one "reply to my comment" row from a MsgDetailInfo and, on a tap anywhere in the row,
 * passes that info to the optional MsgDetailClickListener.
 */
package com.dorrira.app.module_mine.holder

import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.widgets.ShapedImageView
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.bean.MsgDetailInfo
import com.dorrira.app.module_mine.listener.MsgDetailClickListener

/**
 * MsgReplyViewHolder
 * 回复我的 消息ViewHolder
 */
class MsgReplyViewHolder(private val view: View, val listener: MsgDetailClickListener?) : RecyclerView.ViewHolder(view) {

    /**
     * Looks up every child view on each call, so rebinding a recycled holder overwrites all shown
     * fields with the new info.
     */
    fun bind(info: MsgDetailInfo) {
        val view = itemView
        val headIv = view.findViewById<ShapedImageView>(R.id.headIv)
        // Both drawable arguments use the header placeholder.
        ImageLoader.loadImageSized(view.context, headIv, info.headImg,
                R.drawable.lib_placeholder_header, R.drawable.lib_placeholder_header,
                true)
        view.findViewById<TextView>(R.id.nameTv).text = info.name
        view.findViewById<TextView>(R.id.timeTv).text = info.commentDate
        view.findViewById<TextView>(R.id.replyTv).text = info.replyCmt

        // The gray label is HTML markup and info.cmt is appended unescaped, so any markup inside
        // the comment text is also interpreted by Html.fromHtml.
        val str = "<font color='#666666'>回复我的评论：<font/>" + info.cmt
        view.findViewById<TextView>(R.id.commentTv).text = Html.fromHtml(str)

        // Each bind installs a new debounced listener that captures this info; with a null
        // listener the tap does nothing.
        view.findViewById<LinearLayout>(R.id.rootLayout)
                .setOnClickListener(DebouncedClickListener(object : ClickCallback {
                    override fun onClick(view: View) {
                        listener?.onMsgDetailClick(info)
                    }
                }))

    }
}
