/*
 * Lists CommentateInfo records in a RecyclerView, one CommentateViewHolder row each, binding every
 * row with its record, a fixed false flag and the current keyword. Rows are created in
 * onCreateViewHolder and filled in onBindViewHolder, so items and keyword are read only at bind
 * time.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.holder.CommentateViewHolder
import com.dorrira.app.module_recommend.listener.CommentateListener

class CommentateAdapter(
    private val context: Context,
    dataList: List<CommentateInfo>,
    private val listener: CommentateListener?
) : EmptyRecyclerAdapter() {
    var items: List<CommentateInfo> = dataList

    /**
     * Read only during binding, so a new keyword reaches rows already on screen only after the
     * adapter is notified.
     */
    var keyword: String = ""

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_commentate, viewGroup, false)
        return CommentateViewHolder(view, context, listener)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val itemView = viewHolder as CommentateViewHolder
        itemView.bind(items[i], false, keyword)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
