package com.dorrira.app.module_recommend.bean

/**
 * 搜索热门专家
 * @property name String
 */
data class SearchHotExpert(val name: String)
