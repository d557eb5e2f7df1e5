package com.dorrira.app.module_recommend.bean

/**
 * Counts hitnum and allnum stay Strings, while fansum alone is an Int.
 */
data class ExpertAttentInfo (
    val jtype: String,     // 推荐类型
    val lznum: String,
    val hitnum: String,
    val allnum: String,
    val authorid: String, // 专家 ID
    val authName: String, // 专家昵称
    val authheadImlUrl: String, // 专家头像 URL
    val fansum: Int,      // 粉丝数
    val authTag: String,  // 专家标签
    val explains: String,
)
