package com.dorrira.app.module_pay.bean

import com.google.gson.annotations.SerializedName

/**
 * 微信内部支付信息
 */
data class WXPayInfo(
        val sign: String,
        val timestamp: String,
        val noncestr: String,
        val partnerid: String,
        val prepayid: String,
        @SerializedName("package")
        val _package: String,
        val appid: String
)
