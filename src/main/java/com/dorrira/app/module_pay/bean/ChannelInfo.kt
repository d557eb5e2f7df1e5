package com.dorrira.app.module_pay.bean

/**
 * 渠道信息
 */
data class ChannelInfo(
        val content: String,
        val wap: String,
        val title: String,
        val order: String,
        val way: String,
        var checkshow: String,
        val imgurl: String,
        val version: String
)
