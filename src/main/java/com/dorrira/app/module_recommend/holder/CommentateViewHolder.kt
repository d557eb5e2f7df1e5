/*
 * Binds one CommentateInfo into a list row and wires two separate clicks to a CommentateListener:
 * the row itself and the load-more button. Every optional view is set in both branches, so rows
 * recycled from another plan never keep a stale badge, image, match list or button. Only the row
 * bound with isLast true shows the load-more button.
 */
package com.dorrira.app.module_recommend.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.module_recommend.MatchRenderer
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CommentateInfo
import com.dorrira.app.module_recommend.listener.CommentateListener

/**
 * One plan row of a list mixing experts: the expert, the plan and its matches, as CommentateHolder
 * shows them for a single expert.
 */
class CommentateViewHolder(private val view: View, private val context: Context, val listener: CommentateListener?) :
    RecyclerView.ViewHolder(view) {

    /**
     * keyword is the list's order code: "profit" puts the profit rate in the badge, "dh" the dh
     * value, any other the recent record. isLast shows the "查看更多" button under the row, which
     * asks the listener for more rows.
     */
    fun bind(info: CommentateInfo, isLast: Boolean, keyword: String) {
        ImageLoader.loadRoundedImage(context, itemView.findViewById<ImageView>(R.id.headIv), info.authheadImlUrl,
            R.drawable.lib_placeholder_header, R.drawable.lib_placeholder_header, true)
        itemView.findViewById<TextView>(R.id.nameTv).text = info.authName
        // For example, keyword "profit" with profit 35 shows 盈利率35%. Any keyword other than
        // "profit" or "dh", with allnum 10 and hitnum 7, shows 近10中7.
        itemView.findViewById<TextView>(R.id.badgeTv).text = when (keyword) {
            "profit" -> "盈利率" + info.profit + "%"
            "dh" -> info.dh
            else -> "近" + info.allnum + "中" + info.hitnum
        }
        itemView.findViewById<TextView>(R.id.descTv).text = info.plantitle
        itemView.findViewById<TextView>(R.id.publishTimeTv).text = info.publishDate
        // The Html markup colours only the label, so the number keeps the TextView's own colour.
        if (info.salepeice == "0") {
            itemView.findViewById<TextView>(R.id.priceTv).text = "免费"
        } else {
            itemView.findViewById<TextView>(R.id.priceTv).text = Html.fromHtml("<font color=#333333>球知币：</font>" + info.salepeice)
        }
        itemView.findViewById<TextView>(R.id.matchStateTv).text = when (info.timeType) {
            "1" -> "未开赛"
            "2" -> "比赛中"
            "3" -> "已完赛"
            else -> ""
        }
        // The win or lose image shows only for a finished match.
        if (info.timeType == "3") {
            itemView.findViewById<ImageView>(R.id.stateIv).visibility = View.VISIBLE
            // A won value of "1" picks the score image. Any other value, null included, shows the
            // lose image.
            itemView.findViewById<ImageView>(R.id.stateIv).setImageResource(
                if (info.won == "1") R.drawable.module_recommend_commentate_score else R.drawable.module_recommend_commentate_lose)
        } else {
            itemView.findViewById<ImageView>(R.id.stateIv).visibility = View.GONE
        }
        // Lottery types "3" and "4" hide the matches, as in CommentateHolder.
        val againstLayout = itemView.findViewById<LinearLayout>(R.id.againstLayout)
        // The matches are rendered on the next line even when this layout is hidden.
        againstLayout.visibility = if (info.lotterytype == "4" || info.lotterytype == "3") View.GONE else View.VISIBLE
        MatchRenderer.renderMatches(againstLayout, info.matches)
        val moreTv = itemView.findViewById<TextView>(R.id.moreTv)
        moreTv.visibility = if (isLast) View.VISIBLE else View.GONE
        // Every row gets this listener, but the button is visible, and so tappable, only on the
        // last row.
        moreTv.setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View?) {
                listener?.onLoadMore()
            }
        }))
        // Plan taps are taken on the ct_item_parent view, not on itemView.
        itemView.findViewById<View>(R.id.ct_item_parent).setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View?) {
                listener?.onCommentateClick(info)
            }
        }))
    }
}
