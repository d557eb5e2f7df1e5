/*
 * Lists CommentateInfo records as CommentateHolder rows, or swaps the whole list for one status
 * row. showStatus and hideStatus only toggle loading and store the message and callback;
 * getItemCount and getItemViewType read that flag, so the caller must notify the adapter after
 * each toggle for the change to appear.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.lib_common.base.adapter.StatusViewHolder
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.holder.CommentateHolder
import com.dorrira.app.module_recommend.listener.CommentateListener

class ExpertCommentateAdapter(private val context: Context,
                              dataList:ArrayList<CommentateInfo>,
                              private val listener: CommentateListener?
) : EmptyRecyclerAdapter(){

    private var loading = false

    /**
     * 0 marks the status row and 1 marks record rows; onCreateViewHolder picks the layout by
     * comparing the requested view type against this value.
     */
    private var statusViewType = 0

    private val normalViewType = 1

    private var callback: ActionCallback? = null

    private var message: String = ""

    var items = dataList

    // While set, the list is replaced by a single status row until hideStatus is called.
    fun showStatus(message: String, callback: ActionCallback?) {
        // Example: with five items, this makes getItemCount return 1 and position 0 report the
        // status type, and hideStatus brings back five rows of type 1.
        this.loading = true
        this.message = message
        this.callback = callback
    }

    fun hideStatus() {
        this.loading = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == statusViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_status, parent, false)
            // The callback given here is the one current at creation; onBindViewHolder assigns it
            // again, since a recycled status holder can outlive later showStatus calls.
            holder = StatusViewHolder(view, callback)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_expert_commentate, parent, false)
            holder = CommentateHolder(view,context,listener)
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentateHolder) {
            holder.bind(items[position])
        } else if (holder is StatusViewHolder) {
            // The message and callback of the latest showStatus; the second argument is always null.
            holder.retryListener = callback
            holder.bindStatus(message, null)
        }
    }

    override fun getItemCount(): Int {
        return if (this.loading) {
            1
        } else {
            items.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (this.loading) {
            statusViewType
        } else {
            normalViewType
        }
    }
}
