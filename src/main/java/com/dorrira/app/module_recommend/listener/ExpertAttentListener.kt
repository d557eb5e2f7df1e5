/*
 * One callback that carries the tapped row's ExpertAttentInfo object.
 */
package com.dorrira.app.module_recommend.listener

import com.dorrira.app.module_recommend.bean.ExpertAttentInfo

/**
 * 关注的专家列表点击回调
 */
interface ExpertAttentListener {
    fun onAttentClick(info: ExpertAttentInfo)
}
