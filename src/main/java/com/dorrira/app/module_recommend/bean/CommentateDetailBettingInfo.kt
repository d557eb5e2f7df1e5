package com.dorrira.app.module_recommend.bean

/**
Class description:比赛投注统计信息
 */
data class CommentateDetailBettingInfo(
        val leagueName: String,//联赛名称
        val items: String,
        val playTypes: MutableList<BettingTypeInfo>,//彩种投注统计
        val homeTeamIcon: String,//主队图标
        val guestTeamIcon: String,//客队图标
        val matchTime: String,//比赛时间
        val raceNo: String,//场次
        val homeTeam: String,//主队名称
        val guestTeam: String)//客队名称
