/*
 * Lists CommentateFilterInfo entries in a RecyclerView: each row is inflated into a
 * CommentateFilterViewHolder that receives the listener but, unlike the other holders here, no
 * Context, and onBindViewHolder binds it to the entry at its position.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CommentateFilterInfo
import com.dorrira.app.module_recommend.holder.CommentateFilterViewHolder
import com.dorrira.app.module_recommend.listener.CommentateFilterListener

class CommentateFilterAdapter(
    private val context: Context,
    dataList: List<CommentateFilterInfo>,
    private val listener: CommentateFilterListener?
):EmptyRecyclerAdapter(){
    var filters: List<CommentateFilterInfo> = dataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_commentate_filter, parent, false)
        return CommentateFilterViewHolder(view, listener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This statement smart-casts holder for the next line; it holds because onCreateViewHolder
        // creates only this holder type, and otherwise a ClassCastException is thrown.
        holder as CommentateFilterViewHolder
        holder.bind(filters[position])
    }

    override fun getItemCount(): Int {
        return filters.size
    }
}
