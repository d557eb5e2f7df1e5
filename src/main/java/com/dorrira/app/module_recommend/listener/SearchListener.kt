/*
 * Expert and case results report through separate callbacks, and each hands over its row's info
 * object. Both expert callbacks share the SearchExpertInfo type.
 */
package com.dorrira.app.module_recommend.listener

import com.dorrira.app.module_recommend.bean.SearchCaseInfo
import com.dorrira.app.module_recommend.bean.SearchExpertInfo

/**
 * 搜索结果回调. ExpertViewHolder reports a row tap as onSearchExpertFollow and a tap on the follow
 * button as onSearchExpertClick.
 */
interface SearchListener {
    fun onSearchExpertClick(info: SearchExpertInfo)
    fun onSearchExpertFollow(info: SearchExpertInfo)
    fun onSearchCaseClick(info: SearchCaseInfo)
}
