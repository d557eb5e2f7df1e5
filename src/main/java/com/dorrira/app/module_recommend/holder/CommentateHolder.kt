/*
 * Fills one reusable row for an analysis post from a CommentateInfo whose fields are string codes.
 * bind writes the title, date and price, then resets the state views. It then applies the
 * match-time state, the result badge and the match list, and ends by styling the row and wiring
 * its tap to the listener.
 */
package com.dorrira.app.module_recommend.holder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.module_recommend.MatchRenderer
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.listener.CommentateListener

class CommentateHolder(private val view: View, private val context: Context, val listener: CommentateListener?) :
    RecyclerView.ViewHolder(view) {

    fun bind(info: CommentateInfo) {
        itemView.findViewById<TextView>(R.id.descTv).text = info.plantitle
        itemView.findViewById<TextView>(R.id.publishTimeTv).text = info.publishDate
        // Only the exact string "0" counts as free; any other text, such as "0.00" or an empty
        // value, gets the priced label.
        if (info.salepeice == "0") {
            itemView.findViewById<TextView>(R.id.priceTv).text = "免费"
        } else {
            // fromHtml shows the coin label in dark grey, with the amount after it in the
            // TextView's own colour.
            itemView.findViewById<TextView>(R.id.priceTv).text = Html.fromHtml("<font color=#333333>球知币：</font>" + info.salepeice)
        }
        // These are reset on every bind so that a row recycled from a finished match gets its
        // date, price and state text back.
        itemView.findViewById<TextView>(R.id.publishTimeTv).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.priceTv).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.matchStateTv).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.stateIv).visibility = View.GONE
        if (info.timeType == "1") {
            itemView.findViewById<TextView>(R.id.matchStateTv).text = "未开赛"
        } else if (info.timeType == "2") {
            itemView.findViewById<TextView>(R.id.matchStateTv).text = "比赛中"
        } else if (info.timeType == "3") {
            // A finished match (timeType "3") swaps the date, price and state text for the result
            // image chosen below.
            itemView.findViewById<TextView>(R.id.publishTimeTv).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.priceTv).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.matchStateTv).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.stateIv).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.matchStateTv).text = "已完赛"
        }

        // The image is set even while stateIv is hidden; any won value other than "1" gets the
        // lose image.
        if (info.won == "1") {
            itemView.findViewById<ImageView>(R.id.stateIv).setImageResource(R.drawable.module_recommend_commentate_score)
        } else {
            itemView.findViewById<ImageView>(R.id.stateIv).setImageResource(R.drawable.module_recommend_commentate_lose)
        }
        // Both branches render info.matches into againstLayout; lottery types "3" and "4" differ
        // only in leaving that layout hidden.
        if (info.lotterytype == "4" || info.lotterytype == "3") {

            itemView.findViewById<LinearLayout>(R.id.againstLayout).visibility = View.GONE
            MatchRenderer.renderMatches(itemView.findViewById<LinearLayout>(R.id.againstLayout), info.matches)
        } else {
            itemView.findViewById<LinearLayout>(R.id.againstLayout).visibility = View.VISIBLE
            MatchRenderer.renderMatches(itemView.findViewById<LinearLayout>(R.id.againstLayout), info.matches)

        }
        // The white fill with 5f corners is applied to the row background on every bind.
        DevShapeUtils.shape(0)
            .setCornerRadius(5f)
            .setSolidColor("#FFFFFF")
            .applyTo(itemView.findViewById<ConstraintLayout>(R.id.ct_item_parent))
        // The callback passes the same bound info to onCommentateClick, and a null listener makes
        // the tap do nothing.
        itemView.findViewById<ConstraintLayout>(R.id.ct_item_parent).setOnClickListener(DebouncedClickListener(object :
            ClickCallback {
            override fun onClick(view: View?) {
                listener?.onCommentateClick(info)
            }
        }))
    }
}
