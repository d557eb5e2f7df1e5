/*
 * Immutable record of one trade: money, createTime and desc, each a String.
 */
package com.dorrira.app.module_recommend.bean

data class TradeInfo(
        val money: String,
        val createTime: String,
        val desc: String
)
