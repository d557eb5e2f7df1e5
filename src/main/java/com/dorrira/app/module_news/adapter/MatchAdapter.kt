/*
 * Feeds a RecyclerView one MatchItemViewHolder per MatchInfo in matchlist. Each holder is inflated
 * from module_news_item_match and bound to the item at the same position.
 */
package com.dorrira.app.module_news.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_news.R
import com.dorrira.app.module_news.bean.MatchInfo
import com.dorrira.app.module_news.viewholder.MatchItemViewHolder

class MatchAdapter(private val context: Context, private val matchlist: ArrayList<MatchInfo>?) : EmptyRecyclerAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.module_news_item_match, parent, false)
        return MatchItemViewHolder(itemView,context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MatchItemViewHolder).bind(matchlist!![position])
    }

    override fun getItemCount(): Int {
        // matchlist must be non-null once the list is laid out, or this fails at the !!. An empty
        // list shows no rows.
        return matchlist!!.size
    }
}
