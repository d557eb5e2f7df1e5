/*
 * Holds one detail record as flat fields, with author, plan, timing and counter values kept as
 * strings, plus a list of CommentateDetailBettingInfo items.
 */
package com.dorrira.app.module_recommend.bean

/**
 * Only fans and fansum are var, so they can change in place; equals, hashCode and copy use every
 * field.
 */
data class CommentateDetailInfo (

    var fans: String,

    var fansum: String,

    val endtime: String,

    val planforecastitems: List<CommentateDetailBettingInfo>,

    val begintime: String,

    val currTime: String,

    val authName: String,

    val lznum: String,

    val authorid: String,

    val authheadImlUrl: String,

    val issueno: String,

    val authTag: String,

    val salepeice: String,

    val plandescription: String,

    val timeType: String,

    val plantitle: String,

    val lotterytype: String,

    val isSee: String,

    val allnum: String,

    val jtype: String,

    val authdescription: String,

    val plansummary: String,

    val dbno: String,

    val projid: String,

    val hitnum: String,

    val releaseTime: String

)
