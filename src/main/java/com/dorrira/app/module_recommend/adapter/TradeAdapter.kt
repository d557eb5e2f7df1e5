/*
 * Shows TradeInfo records in a RecyclerView with one layout and one TradeViewHolder per record;
 * EmptyRecyclerAdapter's own bind step runs before each trade is bound.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.TradeInfo
import com.dorrira.app.module_recommend.holder.TradeViewHolder

class TradeAdapter(private val context: Context, dataList: List<TradeInfo>) : EmptyRecyclerAdapter() {
    private var trades: List<TradeInfo> = dataList

    /**
     * Only swaps the list reference, so the caller has to notify the adapter afterwards for the
     * item count and rows to be redrawn.
     */
    fun setTrades(newTrades: List<TradeInfo>) {
        trades = newTrades
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.module_recommend_item_trade, parent, false)
        return TradeViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Every holder comes from onCreateViewHolder, which builds a TradeViewHolder for every
        // view type, so this cast cannot fail.
        val h = holder as TradeViewHolder
        h.bindTrade(trades[position])
    }

    override fun getItemCount(): Int {
        return trades.size
    }
}
