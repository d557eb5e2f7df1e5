/*
 * Response holding two lists of SearchExpertInfo and one list of SearchCaseInfo.
 */
package com.dorrira.app.module_recommend.bean

data class SearchListInfo(
        val hotjs: List<SearchExpertInfo>,
        val auths: List<SearchExpertInfo>,
        val tjs: List<SearchCaseInfo>
)
