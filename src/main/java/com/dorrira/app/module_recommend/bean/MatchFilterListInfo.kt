package com.dorrira.app.module_recommend.bean

/**
 * 比赛过滤列表
 * @property s_leagues MutableList<String>  走地过滤列表
 * @property b_leagues MutableList<String>  非走地过滤列表
 */
data class MatchFilterListInfo (
val s_leagues:MutableList<String>,
val b_leagues:MutableList<String>
)
