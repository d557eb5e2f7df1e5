package com.dorrira.app.module_recommend.bean

/**
Class description:投注统计子项信息
 */
data class BettingItemInfo(val sp: String, val item: String, val recommend: Boolean)
