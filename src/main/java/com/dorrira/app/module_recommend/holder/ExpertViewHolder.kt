/*
 * Binds one expert row in search or recommendation lists. The search flag and the type code decide
 * which header, no-result message and card are visible. When expert data is present, it fills in
 * the avatar, name and plan count, plus a follow button whose label, color and outline depend on
 * the follow state. Taps on the card and on the follow button go through debounced listeners to
 * the optional search listener, and each listener captures the info passed to that bind.
 */
package com.dorrira.app.module_recommend.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.SearchExpertInfo
import com.dorrira.app.module_recommend.listener.SearchListener

class ExpertViewHolder(private val view: View, private val context: Context, val listener: SearchListener?) : RecyclerView.ViewHolder(view) {


    /**
     * Every branch sets all three views' visibility, so a recycled row does not keep an earlier
     * combination. For example, isSearch=true with type=0 shows the header and the no-result text
     * but hides the card, while isSearch=false with type=0 keeps the card visible.
     */
    fun bindExpert(info: SearchExpertInfo?, type: Int, isSearch: Boolean, name: String) {
        if (isSearch) {
            if (type == 0) {
                itemView.findViewById<TextView>(R.id.recommendTv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.noResultTv).visibility = View.VISIBLE
                itemView.findViewById<CardView>(R.id.rootLayout).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.recommendTv).text = "相关专家"
                itemView.findViewById<TextView>(R.id.noResultTv).text = "很抱歉，未能找到与\"${name}\"相关的结果。以下推送您可能感兴趣的内容。"
            } else if (type == 1) {
                itemView.findViewById<TextView>(R.id.recommendTv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.noResultTv).visibility = View.GONE
                itemView.findViewById<CardView>(R.id.rootLayout).visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.recommendTv).text = "猜你喜欢"
            } else {
                itemView.findViewById<TextView>(R.id.recommendTv).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.noResultTv).visibility = View.GONE
                itemView.findViewById<CardView>(R.id.rootLayout).visibility = View.VISIBLE
            }
        } else {
            if (type == 0) {
                itemView.findViewById<TextView>(R.id.recommendTv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.noResultTv).visibility = View.GONE
                itemView.findViewById<CardView>(R.id.rootLayout).visibility = View.VISIBLE

                itemView.findViewById<TextView>(R.id.recommendTv).text = "相关专家"
            } else {
                itemView.findViewById<TextView>(R.id.recommendTv).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.noResultTv).visibility = View.GONE
                itemView.findViewById<CardView>(R.id.rootLayout).visibility = View.VISIBLE
            }
        }

        // When info is null, only visibility changes; the text, image and click listeners stay as
        // the recycled view last had them.
        if (info != null) {
            ImageLoader.loadRoundedImage(itemView.context, itemView.findViewById<ImageView>(R.id.headIv), info.authheadImlUrl, R.drawable.lib_placeholder_header, R.drawable.lib_placeholder_header, true)
            itemView.findViewById<TextView>(R.id.nameTv).text = info.authName
            itemView.findViewById<TextView>(R.id.caseNumTv).text = "在售方案：${info.explans}"

            // Only the exact string "1" counts as followed; any other value, null included, shows
            // the follow label. The chosen color string is reused for both the text and the
            // border, so they always match.
            val textColor = if (info.fans == "1") {
                itemView.findViewById<TextView>(R.id.attentTv).text = "已关注"
                "#FF909090"
            } else {
                itemView.findViewById<TextView>(R.id.attentTv).text = "关注"
                "#E84025"
            }
            itemView.findViewById<TextView>(R.id.attentTv).setTextColor(Color.parseColor(textColor))

            // The shape is rebuilt on every bind so the rounded outline follows the current state,
            // with a 1-unit stroke and a 50f corner radius.
            DevShapeUtils.shape(GradientDrawable.RECTANGLE)
                    .setCornerRadius(50f)
                    .setStroke(1, textColor)
                    .applyTo(itemView.findViewById<TextView>(R.id.attentTv))

            // The card tap reports onSearchExpertFollow and the button tap reports
            // onSearchExpertClick, both with this bind's info.
            itemView.findViewById<CardView>(R.id.rootLayout).setOnClickListener(DebouncedClickListener(object : ClickCallback {
                override fun onClick(view: View) {
                    listener?.onSearchExpertFollow(info)
                }
            }))

            itemView.findViewById<TextView>(R.id.attentTv).setOnClickListener(DebouncedClickListener(object : ClickCallback {
                override fun onClick(view: View) {
                    listener?.onSearchExpertClick(info)
                }
            }))
        }
    }
}
