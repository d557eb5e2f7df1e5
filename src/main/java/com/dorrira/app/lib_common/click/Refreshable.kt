package com.dorrira.app.lib_common.click

/**
 * 页面刷新接口
 */
interface Refreshable {

    /**
     * 刷新页面数据
     */
    fun refresh()
}
