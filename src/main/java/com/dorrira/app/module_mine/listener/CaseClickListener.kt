/*
 * Callback through which a list host receives the CaseInfo that was tapped.
 */
package com.dorrira.app.module_mine.listener

import com.dorrira.app.module_mine.bean.CaseInfo

/**
 * CaseClickListener
 * CaseInfo 点击回调
 */
interface CaseClickListener {
    fun onCaseClick(info: CaseInfo)
}
