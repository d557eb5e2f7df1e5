/*
 * Lists ExpertAttentInfo records in a RecyclerView through ExpertAttentHolder rows; besides the
 * record, each bind passes the row's adapter position, so whatever the holder derives from that
 * index is fixed when the row is bound.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.ExpertAttentInfo
import com.dorrira.app.module_recommend.holder.ExpertAttentHolder
import com.dorrira.app.module_recommend.listener.ExpertAttentListener

class ExpertAttentAdapter(
    private val context: Context,
    dataList: List<ExpertAttentInfo>,
    private val listener: ExpertAttentListener?
) : EmptyRecyclerAdapter() {
    var items: List<ExpertAttentInfo> = dataList

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_expert_attent, viewGroup, false)
        return ExpertAttentHolder(view, context, listener)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = viewHolder as ExpertAttentHolder
        // The index passed is the position at bind time; after inserting or removing items, rows
        // must be rebound or the holder keeps the old index.
        holder.bind(items[i], i)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
