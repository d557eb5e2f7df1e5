/*
 * Lists ExpertBangInfo records in ExpertBangHolder rows, binding each with its record, its
 * position and the type string fixed at construction. Unlike the sibling adapters it takes an
 * ArrayList, and items refers to that same list object, so changes the caller makes to it show up
 * once the adapter is notified.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.ExpertBangInfo
import com.dorrira.app.module_recommend.holder.ExpertBangHolder
import com.dorrira.app.module_recommend.listener.ExpertBangListener

class ExpertBangAdapter(private val context: Context,
                        dataList:ArrayList<ExpertBangInfo>,
                        private val type:String,
                        private val listener:ExpertBangListener?
): EmptyRecyclerAdapter() {

    var items = dataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_expert_bang, parent, false)
        return ExpertBangHolder(view,context,listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ExpertBangHolder
        // The type is the same for every row; only the record and the position change between
        // bindings.
        viewHolder.bind(items[position],position,type)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
