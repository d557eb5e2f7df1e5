package com.dorrira.app.module_pay.callback

import com.dorrira.app.module_pay.bean.ChannelInfo
import com.dorrira.app.module_pay.bean.MoneyInfo

/**
 * This receives taps from pay list rows. Each holder passes the item it is bound to; the next row
 * has no item.
 */
interface PaySelectListener {
    fun onChannelSelected(info: ChannelInfo)
    fun onMoneySelected(info: MoneyInfo)
    fun onNextClick()
}
