/*
 * Holds one match of a bought plan and copies itself into the recommend module's
 * CommentateMatches. The arguments are positional and all Strings, so their order must match that
 * constructor's parameter order.
 */
package com.dorrira.app.module_mine.bean

import com.dorrira.app.module_recommend.bean.CommentateMatches

/**
 * 已购方案中的比赛
 */
data class MatchInfo(
        val leagueName: String,
        val homeTeamIcon: String,
        val matchId: String,
        val guestTeamIcon: String,
        val matchNo: String,
        val matchTime: String,
        val homeTeam: String,
        val guestTeam: String,
        val items: String,
        val raceNo: String
) {
    fun convertCommentateMatches(): CommentateMatches {
        return CommentateMatches(leagueName, homeTeamIcon, matchId, guestTeamIcon, matchNo,
                matchTime, homeTeam, guestTeam, items, raceNo)
    }
}
