/*
 * Holds four message counters and makes them Parcelable so they can travel in an Intent or Bundle.
 * writeToParcel and Creator.createFromParcel must agree on field order: system, replyMe, bug,
 * official.
 */
package com.dorrira.app.lib_common.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * 消息通知相关信息
 *
 */
@SuppressLint("ParcelCreator")
class MsgNotifyInfo : Parcelable {
    var system = 0       // 系统消息
    var replyMe = 0      // 回复我的
    var bug = 0
    var official = 0     // 官方消息

    constructor(system: Int, replyMe: Int, bug: Int, official: Int) {
        this.system = system
        this.replyMe = replyMe
        this.bug = bug
        this.official = official
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order is exactly the read order in createFromParcel, so adding or reordering a
     * field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(system)
        parcel.writeInt(replyMe)
        parcel.writeInt(bug)
        parcel.writeInt(official)
    }

    class Creator : Parcelable.Creator<MsgNotifyInfo> {
        override fun createFromParcel(`in`: Parcel): MsgNotifyInfo {
            // Kotlin evaluates arguments left to right, so each readInt lands in the constructor
            // parameter in the order it was written.
            return MsgNotifyInfo(`in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readInt())
        }

        override fun newArray(size: Int): Array<MsgNotifyInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MsgNotifyInfo> = Creator()
    }
}
