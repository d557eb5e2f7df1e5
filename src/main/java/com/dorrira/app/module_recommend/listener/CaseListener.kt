/*
 * Single callback a case row fires, after a debounced tap, with its CaseInfo.
 */
package com.dorrira.app.module_recommend.listener

import com.dorrira.app.module_recommend.bean.CaseInfo

/**
 * 晒单列表点击回调
 */
interface CaseListener {
    fun onCaseClick(info: CaseInfo)
}
