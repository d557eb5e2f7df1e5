/*
 * Renders one match's betting recommendation card: league, shortened match time, both teams with
 * rounded icons, a match status label, and up to two rows of odds. Every constructor inflates the
 * card layout into contentView. Callers then call bind, which stores the info and state and runs
 * refreshViews to write each field into the inflated children. The first play type fills the
 * result row as a three-cell or two-cell layout, depending on how many items it has. Any later
 * play type fills the score row, and each row shows a result icon chosen by that play type's won
 * code.
 */
package com.dorrira.app.module_recommend.ui

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.module_recommend.MatchRenderer
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.BettingItemInfo
import com.dorrira.app.module_recommend.bean.CommentateDetailBettingInfo

/**
 * A LinearLayout whose only child is the inflated card layout; every lookup in refreshViews goes
 * through that child.
 */
class CommentateDetailBettingView : LinearLayout {
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        initView()
    }

    constructor(context: Context?, attributeSet: AttributeSet?, defStyle: Int) : super(context, attributeSet, defStyle) {
        initView()
    }


    /**
     * Set by initView inside each constructor, so it is ready before bind runs.
     */
    private lateinit var contentView: View
    /**
     * bettingInfo and matchState are assigned only in bind, and refreshViews reads both, so
     * refreshViews must not run before bind or the lateinit access throws.
     */
    private lateinit var bettingInfo: CommentateDetailBettingInfo
    private lateinit var matchState: String

    fun bind(bettingInfo: CommentateDetailBettingInfo, matchState: String): View {
        this.bettingInfo = bettingInfo
        this.matchState = matchState
        refreshViews()
        return this
    }

    private fun refreshViews() {
        val mView = this.contentView

        val leagueName = mView.findViewById<TextView>(R.id.matchTitleTv)
        leagueName.text = bettingInfo.leagueName

        // Drops the last three characters, so "20:30:00" becomes "20:30"; an empty value or one of
        // three characters or fewer leaves matchTimeTv with its previous text.
        if (!TextUtils.isEmpty(bettingInfo.matchTime) && bettingInfo.matchTime.length > 3) {
            val matchTime = bettingInfo.matchTime
                    .substring(0, bettingInfo.matchTime.length - 3)
            val matchTimeTv = mView.findViewById<TextView>(R.id.matchTimeTv)
            matchTimeTv.text = matchTime
        }

        // The same placeholder resource is passed in both drawable slots for each team icon.
        ImageLoader.loadRoundedImage(
                mView.context,
                mView.findViewById(R.id.teamIv1),
                bettingInfo.homeTeamIcon,
                R.drawable.lib_placeholder_header,
                R.drawable.lib_placeholder_header,
                true
        )
        val homeTeamName = mView.findViewById<TextView>(R.id.nameTv1)
        homeTeamName.text = bettingInfo.homeTeam

        ImageLoader.loadRoundedImage(
                mView.context,
                mView.findViewById(R.id.teamIv2),
                bettingInfo.guestTeamIcon,
                R.drawable.lib_placeholder_header,
                R.drawable.lib_placeholder_header,
                true
        )
        val guestTeamName = mView.findViewById<TextView>(R.id.nameTv2)
        guestTeamName.text = bettingInfo.guestTeam


        // State codes "1", "2" and "3" select the not-started, in-progress and finished labels;
        // any other value leaves matchStateTv as it was.
        if (matchState == "1")

            mView.findViewById<TextView>(R.id.matchStateTv).text = "未开赛"

        else if (matchState == "2")

            mView.findViewById<TextView>(R.id.matchStateTv).text = "比赛中"

        else if (matchState == "3")

            mView.findViewById<TextView>(R.id.matchStateTv).text = "已完赛"


        val playTypes = bettingInfo.playTypes
        // The white rounded background with radius 5 is reapplied to ct_parent on every refresh,
        // whatever the data.
        DevShapeUtils.shape(0)
                .setCornerRadius(5f)
                .setSolidColor("#FFFFFF")
                .applyTo(mView.findViewById<ConstraintLayout>(R.id.ct_parent))
        // With no play types, both odds rows are hidden; with one, only the result row shows; with
        // two or more, the score row shows as well.
        if (playTypes != null && playTypes.size > 0) {
            mView.findViewById<RelativeLayout>(R.id.resultLayout).visibility = View.VISIBLE
            if (playTypes.size > 1) {
                mView.findViewById<RelativeLayout>(R.id.scoreLayout).visibility = View.VISIBLE
            } else {
                mView.findViewById<RelativeLayout>(R.id.scoreLayout).visibility = View.GONE
            }

            // Index 0 always targets the result row, and every later index writes to the same
            // score row views, so with three or more play types the last one's text and icon
            // remain.
            for (j in playTypes.indices) {
                val itemInfos: List<BettingItemInfo> = playTypes[j].items
                val playTypeName = playTypes[j].playType
                if (j == 0) {
                    for (i in itemInfos.indices) {
                        val bettingItemInfo = itemInfos[i]
                        // More than two items means a three-way play, where items 0, 1 and 2 go to
                        // winTv, equalTv and lostTv and any further items are ignored; otherwise
                        // equalTv is hidden and items 0 and 1 go to winTv and lostTv.
                        if (itemInfos.size > 2) {//胜平负
                            // The row label is the play type's display name, with the handicap on
                            // a second line when one is present: name N with handicap "-1" gives
                            // "N\n-1". It is recomputed for each item but comes out the same each
                            // time.
                            var hintText = MatchRenderer.getPlayTypeName(playTypeName)
                            if (!TextUtils.isEmpty(playTypes[j].handicap)) {
                                hintText = hintText + "\n" + playTypes[j].handicap
                            }
                            mView.findViewById<TextView>(R.id.rangTv).text = hintText
                            if (i == 0) {
                                val winTv = mView.findViewById<TextView>(R.id.winTv)
                                // Each cell shows the option name for its position with the odds
                                // value below it; a recommended item gets the highlight
                                // background, and any other item keeps the background it already
                                // had.
                                winTv.text = MatchRenderer.getPlayOptionName(playTypeName, i) + "\n" + bettingItemInfo.sp
                                if (bettingItemInfo.recommend) {
                                    winTv.setBackgroundColor(Color.parseColor("#AEA5A5"))
                                }
                            } else if (i == 1) {
                                val equalTv = mView.findViewById<TextView>(R.id.equalTv)
                                equalTv.visibility = View.VISIBLE
                                equalTv.text = MatchRenderer.getPlayOptionName(playTypeName, i) + "\n" + bettingItemInfo.sp
                                if (bettingItemInfo.recommend) {
                                    equalTv.setBackgroundColor(Color.parseColor("#AEA5A5"))
                                }
                            } else if (i == 2) {
                                val lostTv = mView.findViewById<TextView>(R.id.lostTv)
                                lostTv.text = MatchRenderer.getPlayOptionName(playTypeName, i) + "\n" + bettingItemInfo.sp
                                if (bettingItemInfo.recommend) {
                                    lostTv.setBackgroundColor(Color.parseColor("#AEA5A5"))
                                }
                            }
                        } else {
                            var hintText = MatchRenderer.getPlayTypeName(playTypeName)
                            if (!TextUtils.isEmpty(playTypes[j].handicap)) {
                                hintText = hintText + "\n" + playTypes[j].handicap
                            }
                            mView.findViewById<TextView>(R.id.rangTv).text = hintText
                            mView.findViewById<TextView>(R.id.equalTv).visibility = View.GONE
                            if (i == 0) {
                                val winTv = mView.findViewById<TextView>(R.id.winTv)
                                winTv.text = MatchRenderer.getPlayOptionName(playTypeName, i) + "\n" + bettingItemInfo.sp
                                if (bettingItemInfo.recommend) {
                                    winTv.setBackgroundColor(Color.parseColor("#AEA5A5"))
                                }
                            } else if (i == 1) {
                                val lostTv = mView.findViewById<TextView>(R.id.lostTv)
                                lostTv.text = MatchRenderer.getPlayOptionName(playTypeName, i) + "\n" + bettingItemInfo.sp
                                if (bettingItemInfo.recommend) {
                                    lostTv.setBackgroundColor(Color.parseColor("#AEA5A5"))
                                }
                            }
                        }
                    }
                    // The won code drives the result icon: empty or "0" hides it, "1" and "2" pick
                    // the two result drawables, and any other non-zero code shows the icon without
                    // changing its image.
                    if (!TextUtils.isEmpty(playTypes[j].won) && playTypes[j].won != "0") {
                        mView.findViewById<ImageView>(R.id.resultStateIv).visibility = View.VISIBLE
                        if (playTypes[j].won == "1") {
                            mView.findViewById<ImageView>(R.id.resultStateIv).setImageResource(R.drawable.module_recommend_score)
                        } else if (playTypes[j].won == "2") {
                            mView.findViewById<ImageView>(R.id.resultStateIv).setImageResource(R.drawable.module_recommend_not_score)
                        }
                    } else {
                        mView.findViewById<ImageView>(R.id.resultStateIv).visibility = View.GONE
                    }
                } else {//显示比分
                    var hintText = MatchRenderer.getPlayTypeName(playTypeName)
                    if (!TextUtils.isEmpty(playTypes[j].handicap)) {
                        hintText = hintText + "\n" + playTypes[j].handicap
                    }
                    mView.findViewById<TextView>(R.id.scoreTv).text = hintText

                    // The score row uses only items 0 and 1, for bigTv and smallTv; extra items
                    // are ignored.
                    for (i in itemInfos.indices) {
                        val bettingItemInfo = itemInfos[i]
                        if (i == 0) {
                            val bigTv = mView.findViewById<TextView>(R.id.bigTv)
                            bigTv.text = MatchRenderer.getPlayOptionName(playTypeName, i) + "\n" + bettingItemInfo.sp
                            if (bettingItemInfo.recommend) {
                                bigTv.setBackgroundColor(Color.parseColor("#AEA5A5"))
                            }
                        } else if (i == 1) {
                            val smallTv = mView.findViewById<TextView>(R.id.smallTv)
                            smallTv.text = MatchRenderer.getPlayOptionName(playTypeName, i) + "\n" + bettingItemInfo.sp
                            if (bettingItemInfo.recommend) {
                                smallTv.setBackgroundColor(Color.parseColor("#AEA5A5"))
                            }
                        }
                        // This check sits inside the item loop, so it runs once per item with the
                        // same outcome; an empty item list leaves scoreStateIv unchanged.
                        if (!TextUtils.isEmpty(playTypes[j].won) && playTypes[j].won != "0") {
                            mView.findViewById<ImageView>(R.id.scoreStateIv).visibility = View.VISIBLE
                            if (playTypes[j].won == "1") {
                                mView.findViewById<ImageView>(R.id.scoreStateIv).setImageResource(R.drawable.module_recommend_score)
                            } else if (playTypes[j].won == "2") {
                                mView.findViewById<ImageView>(R.id.scoreStateIv).setImageResource(R.drawable.module_recommend_not_score)
                            }
                        } else {
                            mView.findViewById<ImageView>(R.id.scoreStateIv).visibility = View.GONE
                        }
                    }
                }
            }
        } else {
            mView.findViewById<RelativeLayout>(R.id.resultLayout).visibility = View.GONE
            mView.findViewById<RelativeLayout>(R.id.scoreLayout).visibility = View.GONE
        }
    }

    /**
     * Inflating with a null root means the layout root's own layout params are not applied; the
     * view is then added at full width and wrapped height.
     */
    private fun initView() {
        contentView = LayoutInflater.from(context)
                .inflate(R.layout.module_recommend_include_layout_betting, null)
        addView(contentView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
