/*
 * Packs one commentary record into a Kotlin data class that Android can pass between components as
 * a Parcelable. writeToParcel writes the twenty-four string fields in constructor order, with the
 * match list in the middle. The CREATOR companion reads them back in that same order. Matches are
 * stored as a count followed by each CommentateMatches record, so this class and CommentateMatches
 * must agree on their parcel layout.
 */
package com.dorrira.app.module_recommend.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class CommentateInfo(val publishDate: String, val endtime: String,
                          val profit: String, val begintime: String,
                          val authName: String, val lznum: String,
                          val authheadImlUrl: String, val authTag: String,
                          val authsummary: String, val projid: String,
                          val cprojid: String, val salepeice: String,
                          val timeType: String, val lotterytype: String,
                          val allnum: String, val dh: String,
                          val title: String, val plantitle: String,
                          val won: String, val isSee: String,
                          val matches: List<CommentateMatches>, val jtype: String,
                          val authdescription: String, val authorid: String,
                          val hitnum: String) : Parcelable {
    /**
     * createFromParcel reads by position, so reordering, adding or removing a write here must be
     * mirrored there, or every later value lands in the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(publishDate)
        parcel.writeString(endtime)
        parcel.writeString(profit)
        parcel.writeString(begintime)
        parcel.writeString(authName)
        parcel.writeString(lznum)
        parcel.writeString(authheadImlUrl)
        parcel.writeString(authTag)
        parcel.writeString(authsummary)
        parcel.writeString(projid)
        parcel.writeString(cprojid)
        parcel.writeString(salepeice)
        parcel.writeString(timeType)
        parcel.writeString(lotterytype)
        parcel.writeString(allnum)
        parcel.writeString(dh)
        parcel.writeString(title)
        parcel.writeString(plantitle)
        parcel.writeString(won)
        parcel.writeString(isSee)
        // This count tells the reader how many match records follow; an empty list writes only 0.
        parcel.writeInt(matches.size)
        matches.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeString(jtype)
        parcel.writeString(authdescription)
        parcel.writeString(authorid)
        parcel.writeString(hitnum)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that the Parcelable
     * framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<CommentateInfo> {
        override fun createFromParcel(parcel: Parcel): CommentateInfo {
            // Kotlin evaluates these arguments left to right, which keeps the reads in step with
            // the write order above.
            return CommentateInfo(
                    parcel.readString(),//publishDate
                    parcel.readString(),//endtime
                    parcel.readString(),//profit
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),//won
                    parcel.readString(),//isSee
                    with(parcel) {
                        // Reads the count written before the matches; for example, 3 makes the
                        // loop below call CommentateMatches.CREATOR three times, consuming three
                        // records before jtype is read.
                        readInt()
                    }.let {
                        val mutableList = mutableListOf<CommentateMatches>()
                        // A count of 0 or less would also give an empty range below, so the result
                        // is then an empty list either way.
                        if (it == 0) {
                            mutableList
                        } else {
                            (1..it).forEach { _ ->
                                mutableList.add(CommentateMatches.CREATOR.createFromParcel(parcel))
                            }
                            mutableList
                        }
                    },
                    parcel.readString(),//jtype
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString() //hitnum
            )
        }

        /**
         * The framework uses this to allocate typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<CommentateInfo?> {
            return arrayOfNulls(size)
        }
    }

}
