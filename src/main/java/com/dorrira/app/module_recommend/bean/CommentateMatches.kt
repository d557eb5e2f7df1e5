/*
 * Holds one match's league, team, icon, time and numbering strings plus an items string, and makes
 * it a Parcelable. writeToParcel writes the ten fields in constructor order and the CREATOR
 * companion rebuilds an instance by reading them back in that same order, so the two lists must
 * change together.
 */
package com.dorrira.app.module_recommend.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class CommentateMatches(
    val leagueName: String,       // 赛事名称
    val homeTeamIcon: String,           // 主队图标
    val matchId: String,          // 比赛ID
    val guestTeamIcon: String,          // 客队图标
    val matchNo: String,       // 比赛场次
    val matchTime: String,        // 比赛时间
    val homeTeam: String,              // 主队名称
    val guestTeam: String,              // 客队名称
    val items: String,
    val raceNo: String                 // 赛事编号
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Parcel strings carry no field names, so this write order is the only thing createFromParcel
     * relies on to map each value back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(leagueName)
        parcel.writeString(homeTeamIcon)
        parcel.writeString(matchId)
        parcel.writeString(guestTeamIcon)
        parcel.writeString(matchNo)
        parcel.writeString(matchTime)
        parcel.writeString(homeTeam)
        parcel.writeString(guestTeam)
        parcel.writeString(items)
        parcel.writeString(raceNo)
    }

    companion object CREATOR : Parcelable.Creator<CommentateMatches> {
        override fun createFromParcel(parcel: Parcel): CommentateMatches {
            // Arguments are read positionally, one readString per field; each !! throws if the
            // parcel holds a null string there.
            return CommentateMatches(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Returns an array of the requested size whose slots are all null.
         */
        override fun newArray(size: Int): Array<CommentateMatches?> = arrayOfNulls(size)
    }
}
