/*
 * Shows a grid of recharge choices built from one mixed list. getItemViewType picks a view type
 * from each element's class, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the element back to bind it. MoneyInfo items take one grid column, while
 * ChannelInfo and any other element take two. selectedPosition is a plain field, so changing it or
 * dataList does not redraw any rows by itself.
 */
package com.dorrira.app.module_pay.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_pay.R
import com.dorrira.app.module_pay.bean.ChannelInfo
import com.dorrira.app.module_pay.bean.MoneyInfo
import com.dorrira.app.module_pay.callback.PaySelectListener
import com.dorrira.app.module_pay.holder.BlankViewHolder
import com.dorrira.app.module_pay.holder.ChannelViewHolder
import com.dorrira.app.module_pay.holder.MoneyViewHolder

/**
 * 充值界面RecyclerView的adapter
 */
class PayItemAdapter(private val context: Context,
                     var dataList: ArrayList<Any>,
                     private val listener: PaySelectListener?): EmptyRecyclerAdapter() {
    /**
     * The view type IDs only need to be distinct from each other, and any element that is neither
     * MoneyInfo nor ChannelInfo is given nextViewType.
     */
    private val moneyViewType = 0
    private val channelViewType = 1
    private val nextViewType = 2
    /**
     * This is compared only when a channel row is bound, so with the default 0 a channel is shown
     * as selected only if it sits at index 0.
     */
    var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val view: View
        if (viewType == moneyViewType) {
            view = LayoutInflater.from(context).inflate(R.layout.module_pay_item_money, parent, false)
            holder = MoneyViewHolder(view, listener)
        }else if (viewType == channelViewType) {
            view = LayoutInflater.from(context).inflate(R.layout.module_pay_item_pay_channel, parent, false)
            holder = ChannelViewHolder(view, listener)
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.module_pay_item_pay_next, parent, false)
            holder = BlankViewHolder(view, listener)
        }
        return holder
    }

    /**
     * The casts hold because the holder for this position was chosen from the class of the same
     * dataList element.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        if (holder is MoneyViewHolder) {
            holder.bind(dataList[position] as MoneyInfo, position)
        }else if (holder is ChannelViewHolder) {
            // The row is marked selected only when its index equals selectedPosition, so
            // selectedPosition 5 selects the channel at index 5.
            holder.bind(context, dataList[position] as ChannelInfo, position, position == selectedPosition)
        } else if (holder is BlankViewHolder) {
            holder.bind()
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (dataList[position] is MoneyInfo) {
            moneyViewType
        } else if (dataList[position] is ChannelInfo) {
            channelViewType
        } else {
            nextViewType
        }
    }

    /**
     * Spans are set only under a GridLayoutManager. On a two-column grid, amounts sit in pairs and
     * every other row fills a full line.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (getItemViewType(position)) {
                        channelViewType, nextViewType -> {
                            //支付渠道项和下一步项跨度为2
                            2
                        }
                        else -> {
                            //金额项占1列
                            1
                        }
                    }
                }
            }
        }
    }
}
