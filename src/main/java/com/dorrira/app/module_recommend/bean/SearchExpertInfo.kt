package com.dorrira.app.module_recommend.bean

/**
 * 专家搜索返回的实体类
 * @property fans String 粉丝数
 * @property allnum String 方案总数量
 * @property jtype String 专家身份
 * @property authorid String 专家ID
 * @property lznum String 连中数
 * @property authName String 专家名字
 * @property explans Int
 * @property authheadImlUrl String 专家头像URL
 * @property authsummary String 专家信息
 * @property authTag String 专家标签
 * @property hitnum String 专家命中率
 * @property authadvantage String
 */
data class SearchExpertInfo(
    var fans: String,
    val allnum: String,
    val jtype: String,
    val authorid: String,
    val lznum: String,
    val authName: String,
    val explans: Int,
    val authheadImlUrl: String,
    val authsummary: String,
    val authTag: String,
    val hitnum: String,
    val authadvantage: String
)
