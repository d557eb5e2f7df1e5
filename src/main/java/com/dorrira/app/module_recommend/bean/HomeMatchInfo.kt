/*
 * Holds one match record as twelve immutable string fields; the data class supplies equality,
 * hashing, toString and copy.
 */
package com.dorrira.app.module_recommend.bean

data class HomeMatchInfo(
    val spf: String, val headImages: String, val mname: String,
    val formatTime: String, val matchtime: String,
    val homeTeamIcon: String, val explans: String,
    val guestTeamIcon: String, val matchname: String,
    val playType: String, val itemid: String, val sname: String
)
