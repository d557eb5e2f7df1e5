/*
 * Binds one payment channel row and reports taps on it. bind loads the channel image, title and
 * description. It shows the choose label from the isSelect argument but picks the check icon from
 * the item's own checkshow value, so the two marks can disagree. A debounced tap on the row layout
 * passes the bound item to the listener, which decides the new selection; the holder stores none
 * itself.
 */
package com.dorrira.app.module_pay.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.module_pay.R
import com.dorrira.app.module_pay.bean.ChannelInfo
import com.dorrira.app.module_pay.callback.PaySelectListener

// 支付通道列表项
class ChannelViewHolder(private val view: View, val listener: PaySelectListener?) : RecyclerView.ViewHolder(view) {
    fun bind(context: Context, info: ChannelInfo, position: Int, isSelect: Boolean) {
        itemView.let {
            //图片
            ImageLoader.loadImageSized(context, it.findViewById<ImageView>(R.id.channelIv), info.imgurl, 0, 0, true)
            //支付渠道
            it.findViewById<TextView>(R.id.channelTv).text = info.title
            //描述
            it.findViewById<TextView>(R.id.descTv).text = info.content
            // Both branches set visibility, so a recycled row never keeps the label of the item
            // bound before it.
            if (isSelect) {
                it.findViewById<TextView>(R.id.choosePayTv).visibility = View.VISIBLE
            } else {
                it.findViewById<TextView>(R.id.choosePayTv).visibility = View.GONE
            }
            //是否选择
            if (info.checkshow == "1") {
                // Only the exact string "1" shows the checked icon; any other value shows the
                // unchecked one.
                it.findViewById<ImageView>(R.id.cbIv).setImageResource(R.drawable.module_pay_check)
            } else {
                it.findViewById<ImageView>(R.id.cbIv).setImageResource(R.drawable.module_pay_uncheck)
            }
            // Each bind replaces the tap listener, so a tap always reports the item bound last.
            it.findViewById<LinearLayout>(R.id.channelLayout).setOnClickListener(
                    DebouncedClickListener(object : ClickCallback {
                        override fun onClick(view: View?) {
                            this@ChannelViewHolder.listener?.onChannelSelected(info)
                        }
                    })
            )
        }
    }
}
