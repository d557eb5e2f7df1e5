package com.dorrira.app.module_pay.bean

/**
 * 充值接口返回值
 */
data class PhoneChargeInfo(val ordernumber: String,
                           val prepay_url: String,
                           val payInfo: String,
                           val payInfos: WXPayInfo)
