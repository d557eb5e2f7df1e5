/*
 * Holds one expert's detail view: the 7-day and 30-day profit rates, the weekly and monthly totals
 * and hit counts, and a list of CommentateInfo entries.
 */
package com.dorrira.app.module_recommend.bean

import java.util.ArrayList

/**
 * The generated equals compares explanlists by its contents, and fans and fansum are var, so they
 * can be updated after construction.
 */
data class ExpertDetailInfo(

    /** 近30日盈利率 */
    val profit30: Int,
    /** 粉丝数 */
    var fans: String,
    /** 姓名 */
    val authName: String,
    val lznum: String,
    /** 讲解数 */
    val explans: Int,
    /** 头像 */
    val authheadImlUrl: String,
    /** 粉丝数 */
    var fansum: Int,
    val authTag: String,
    /** 本周总数 */
    val allnumWeek: Int,
    val cauthorid: String,
    val jtype: String,
    /** 本月总数 */
    val allnumMonth: Int,
    val authdescription: String,
    /** 本月出彩数 */
    val hitnumMonth: Int,
    val authadvantage: String,
    val hitnumWeek: Int,
    /** 解说列表 */
    val explanlists: ArrayList<CommentateInfo>,
    /** 近7日盈利率 */
    val profit7: Int
)
