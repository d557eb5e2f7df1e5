/*
 * Callback that MsgReplyViewHolder invokes with the MsgDetailInfo of a tapped row.
 */
package com.dorrira.app.module_mine.listener

import com.dorrira.app.module_mine.bean.MsgDetailInfo

/**
 * MsgDetailClickListener
 * 消息项点击回调
 */
interface MsgDetailClickListener {

    fun onMsgDetailClick(info: MsgDetailInfo)
}
