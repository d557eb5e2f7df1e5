package com.dorrira.app.module_pay.bean

/**
 * 支付列表
 */
data class PayListInfo(
        val ways: ArrayList<ChannelInfo>,
        val quota: ArrayList<String>
)
