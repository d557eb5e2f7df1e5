package com.dorrira.app.module_pay.bean

/**
 * 金额信息
 */
data class MoneyInfo(
        var isSelect: Boolean,
        val money: String
)
