/*
 * Binds MsgDetailInfo items to a RecyclerView, choosing one layout and holder for the whole list
 * from viewType rather than per item. The value 4 inflates the reply layout with
 * MsgReplyViewHolder and the listener; any other value, including the default 1, inflates the
 * notice layout with NoticeViewHolder. The item count is the size of dataList.
 */
package com.dorrira.app.module_mine.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_mine.R
import com.dorrira.app.module_mine.bean.MsgDetailInfo
import com.dorrira.app.module_mine.listener.MsgDetailClickListener
import com.dorrira.app.module_mine.holder.MsgReplyViewHolder
import com.dorrira.app.module_mine.holder.NoticeViewHolder

class MsgDetailAdapter(private val context: Context, var dataList: List<MsgDetailInfo>, private val listener: MsgDetailClickListener?): EmptyRecyclerAdapter() {

    //列表类型，4 为回复我的消息
    var viewType: Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == 4) {
            val view = LayoutInflater.from(context).inflate(R.layout.module_mine_item_msg_detail_reply_me, parent, false)
            holder = MsgReplyViewHolder(view, listener)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.module_mine_item_msg_detail, parent, false)
            holder = NoticeViewHolder(view)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Creation and binding both branch on the same field, so viewType must be set before
        // holders are created; a holder made under the other value fails this cast with
        // ClassCastException.
        if (viewType == 4) {
            (holder as MsgReplyViewHolder).bind(dataList[position])
        } else {
            (holder as NoticeViewHolder).bind(dataList[position])
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

}
