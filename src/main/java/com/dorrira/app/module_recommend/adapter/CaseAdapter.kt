/*
 * Shows a list of CaseInfo records in a RecyclerView, one row each: onCreateViewHolder inflates a
 * row into a CaseViewHolder carrying the listener, and onBindViewHolder passes it the record at
 * its position, with getItemCount limiting positions to the size of items.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CaseInfo
import com.dorrira.app.module_recommend.holder.CaseViewHolder
import com.dorrira.app.module_recommend.listener.CaseListener

class CaseAdapter(
    private val context: Context,
    dataList: List<CaseInfo>,
    private val listener: CaseListener?
):EmptyRecyclerAdapter(){
    /**
     * Reassigning this does not redraw rows; call a notify method on the adapter afterwards.
     */
    var items: List<CaseInfo> = dataList

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_case, viewGroup, false)
        return CaseViewHolder(view, context, listener)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val itemView = viewHolder as CaseViewHolder
        itemView.bind(items[i])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
