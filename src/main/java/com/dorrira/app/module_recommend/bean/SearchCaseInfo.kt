package com.dorrira.app.module_recommend.bean

/**
 * 方案搜索返回的实体类
 * @property title String 方案名
 * @property projid String 方案ID
 */
data class SearchCaseInfo(
    val title: String,
    val projid: String
)
