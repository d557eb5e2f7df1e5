package com.dorrira.app.module_mine.bean

import com.dorrira.app.lib_common.bean.MsgNotifyInfo

/**
 * 我的页面信息
 * @property message MsgNotifyInfo  未读消息数
 * @property cases ArrayList<CaseInfo>  已购方案
 */
data class MyInfo(
        val message: MsgNotifyInfo,
        val cases: ArrayList<CaseInfo>
)
