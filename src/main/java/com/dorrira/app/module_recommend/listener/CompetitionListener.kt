/*
 * CompetitionViewHolder calls this with its row's CompetitionInfo after a debounced tap.
 */
package com.dorrira.app.module_recommend.listener

import com.dorrira.app.module_recommend.bean.CompetitionInfo

/**
 * 赛事列表点击回调
 */
interface CompetitionListener {
    fun onCompetitionClick(info: CompetitionInfo)
}
