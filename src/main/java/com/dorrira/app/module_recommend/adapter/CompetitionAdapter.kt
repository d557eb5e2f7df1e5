/*
 * Lists CompetitionInfo records in a RecyclerView, one CompetitionViewHolder row per record.
 * onCreateViewHolder inflates the row with the listener, onBindViewHolder binds the record at the
 * requested position, and getItemCount keeps positions within items.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CompetitionInfo
import com.dorrira.app.module_recommend.holder.CompetitionViewHolder
import com.dorrira.app.module_recommend.listener.CompetitionListener

class CompetitionAdapter(
    private val context: Context,
    dataList: List<CompetitionInfo>,
    private val listener: CompetitionListener?
) : EmptyRecyclerAdapter() {
    var items: List<CompetitionInfo> = dataList

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // attachment to RecyclerView, which attaches rows itself.
        val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_competition, viewGroup, false)
        return CompetitionViewHolder(view, context, listener)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val itemView = viewHolder as CompetitionViewHolder
        itemView.bind(items[i])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
