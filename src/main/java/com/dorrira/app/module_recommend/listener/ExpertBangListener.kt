/*
 * Both callbacks receive the whole ExpertBangInfo, so the implementer finds the expert from it.
 */
package com.dorrira.app.module_recommend.listener

import com.dorrira.app.module_recommend.bean.ExpertBangInfo

/**
 * 名家榜单回调: a row tapped, or its follow button.
 */
interface ExpertBangListener {
    fun onBangClick(info: ExpertBangInfo)
    fun onBangFollow(info: ExpertBangInfo)
}
