/*
 * Describes one plan with its time fields, price and title, plus the list of MatchInfo entries it
 * covers.
 */
package com.dorrira.app.module_mine.bean

data class CaseInfo(
        val endtime: String,
        val matches: ArrayList<MatchInfo>,
        val begintime: String,
        val won: String,
        val ordertime: String,
        val projid: String,
        val salepeice: String,
        val timeType: String,
        val plantitle: String,
        val lotterytype: String
)
