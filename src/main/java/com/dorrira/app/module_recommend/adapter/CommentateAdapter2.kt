/*
 * Binds a comment list into CommentateViewHolder rows through the EmptyRecyclerAdapter base,
 * giving each row its item, whether it is the last row, and the shared label.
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

class CommentateAdapter2(
    private val context: Context,
    private val listener: CommentateListener?,
    private var commentateList: List<CommentateInfo>
) : EmptyRecyclerAdapter() {

    /**
     * Passed unchanged to every bind call, so a new value shows only in rows bound after the
     * change.
     */
    var label: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CommentateViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.module_recommend_item_commentate, parent, false
            ),
            context,
            listener
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentateViewHolder) {
            // The flag is true only for the final row: with 5 items, position 4 gets true and
            // positions 0 to 3 get false.
            holder.bind(commentateList[position], position == itemCount - 1, label)
        }
    }

    override fun getItemCount(): Int {
        return commentateList.size
    }

    /**
     * Only swaps the list reference; getItemCount and onBindViewHolder read the new list on their
     * next call, and nothing here asks the RecyclerView to refresh.
     */
    fun setCommentateList(list: List<CommentateInfo>) {
        commentateList = list
    }
}
