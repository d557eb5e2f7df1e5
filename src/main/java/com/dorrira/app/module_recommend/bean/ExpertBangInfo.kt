/*
 * Holds one expert's ranking entry, storing nearly every value as a String, including the counts
 * and the rate.
 */
package com.dorrira.app.module_recommend.bean

/**
 * Only fans and isFocus are var, so changing either one also changes what the generated equals and
 * hashCode return.
 */
data class ExpertBangInfo(
    /** 盈利率 */
    val profit: String,
    /** 粉丝 */
    var fans: String,
    var isFocus: String,
    /** 名字 */
    val authName: String,
    val lznum: String,
    /** 讲解 */
    val explans: Int,
    /** 头像 */
    val authheadImlUrl: String,
    /** 标签 */
    val authTag: String,
    /** 描述 */
    val authsummary: String,
    /** 总次数 */
    val allnum: String,
    /** id */
    val cauthorid: String,
    val jtype: String,
    val lhnum: String,
    val authdescription: String,
    /** 出彩 */
    val hitnum: String,
    val authadvantage: String
)
