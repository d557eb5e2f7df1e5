package com.dorrira.app.module_mine.bean

/**
 * 消息详情
 * 公告类消息用 title、publishDate、content；回复我的用 uid、did、cid、commentType、headImg、name、
 * commentDate、replyCmt、cmt
 */
data class MsgDetailInfo(
        val uid: String,
        val did: String,
        val cid: String,
        val commentType: String,
        val headImg: String,
        val name: String,
        val commentDate: String,
        val replyCmt: String,
        val cmt: String,
        val title: String,
        val publishDate: String,
        val content: String
)
