/*
 * Groups one match with its list of CommentateInfo items, all kept as immutable fields except
 * isCollect.
 */
package com.dorrira.app.module_recommend.bean

data class MatchCommentateListInfo(
    var isCollect: String,
    val mname: String, val matchtime: String,
    val homeTeamIcon: String, val explans: String,
    val guestTeamIcon: String, val matchname: String,
    val playType: String, val itemid: String, val sname: String,
    val itmes: List<CommentateInfo>
)
