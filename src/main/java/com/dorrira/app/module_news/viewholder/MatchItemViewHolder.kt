/*
 * Fills one card of the horizontal match list from the given MatchInfo on every bind and keeps no
 * state between binds. It sets the card width, loads both team logos and shortens long team names.
 * It splits the result on a colon: "2:1" shows 2 and 1, and a result without a colon shows the
 * whole text on the left and an empty right score. A tap opens the live player route for that
 * match.
 */
package com.dorrira.app.module_news.viewholder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.utils.ScreenSupport
import com.dorrira.app.module_news.R
import com.dorrira.app.module_news.bean.MatchInfo

class MatchItemViewHolder(view: View, private val context: Context) : RecyclerView.ViewHolder(view) {
    private val rootView: View = view

    /**
     * Joined directly in front of logo1 and logo2 with no separator, so any slash must come from
     * the logo path.
     */
    private val baseUrl = "http://www.sportsfeed.example"
    // 绑定数据到view
    fun bind(matchInfo: MatchInfo) {
        val layoutParams = itemView.layoutParams
        // Example: a 1080 px wide screen gives 486 px, so about two cards fit across the screen.
        layoutParams.width = (ScreenSupport.SCREEN_WIDTH * 0.45).toInt()
        itemView.layoutParams = layoutParams

        // 队1图标
        ImageLoader.loadRoundedImage(
            itemView.context,
            itemView.findViewById(R.id.iv_team1_icon),
            baseUrl + matchInfo.logo1,
            R.drawable.lib_placeholder_header,
            R.drawable.lib_placeholder_header,
            true
        )
        // 队2图标
        ImageLoader.loadRoundedImage(
            itemView.context,
            itemView.findViewById(R.id.iv_team2_icon),
            baseUrl + matchInfo.logo2,
            R.drawable.lib_placeholder_header,
            R.drawable.lib_placeholder_header,
            true
        )

        // 队1名称
        if (matchInfo.player1.length > 5) {
            // Names longer than five characters keep the first five plus "...", e.g. "Arsenal"
            // becomes "Arsen..."; length counts UTF-16 units.
            itemView.findViewById<TextView>(R.id.tv_team1_name).text = "${matchInfo.player1.substring(0, 5)}..."
        } else {
            itemView.findViewById<TextView>(R.id.tv_team1_name).text = matchInfo.player1
        }

        // 队2名称
        if (matchInfo.player2.length > 5) {
            itemView.findViewById<TextView>(R.id.tv_team2_name).text = "${matchInfo.player2.substring(0, 5)}..."
        } else {
            itemView.findViewById<TextView>(R.id.tv_team2_name).text = matchInfo.player2
        }

        // 比赛说明
        itemView.findViewById<TextView>(R.id.tv_match_message).text = matchInfo.name
        // 比赛时间
        itemView.findViewById<TextView>(R.id.tv_match_time).text = matchInfo.matchDate
        // 队1比分
        itemView.findViewById<TextView>(R.id.tv_team1_score).text = "${matchInfo.result.split(":")[0]}"
        // 队2比分
        itemView.findViewById<TextView>(R.id.tv_team2_score).text = "${matchInfo.result.split(":").getOrElse(1) { "" }}"

        // The id is sent as a string extra named match_id on the route built here.
        itemView.setOnClickListener { v: View? ->
            ARouter.getInstance().build("/module_live/player/LiveActivity")
                .withString("match_id", matchInfo.id.toString())
                .navigation()
        }


    }

}
