package com.dorrira.app.module_recommend.bean

/**
 * Every field, including the isShow flag, is a String; nothing here parses or validates values.
 */
data class CompetitionInfo(
    val spf: String,             // 胜平负
    val mname: String,
    val matchtime: String,       // 比赛时间
    val shortTime: String,       // 简短时间
    val homeTeamIcon: String,          // 主队 Logo URL
    val explans: String,        // 解释说明
    val guestTeamIcon: String,           // 客队 Logo URL
    val matchname: String,       // 联赛名称
    val playType: String,        // 玩法类型
    val itemid: String,          // 条目 ID
    val isShow: String,          // 是否显示
    val sname: String
)
