/*
 * Copies a trade record's creation time, description and amount as they are into three text views
 * of the row. It does no formatting and handles no clicks.
 */
package com.dorrira.app.module_recommend.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.TradeInfo

class TradeViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    fun bindTrade(info: TradeInfo) {
        itemView.findViewById<TextView>(R.id.dateTv).text = info.createTime
        itemView.findViewById<TextView>(R.id.channelTv).text = info.desc
        itemView.findViewById<TextView>(R.id.priceTv).text = info.money
    }
}
