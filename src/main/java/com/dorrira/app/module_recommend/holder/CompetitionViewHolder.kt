/*
 * Binds a CompetitionInfo into a match row and sends taps to a CompetitionListener. Both team
 * icons load as rounded images, with lib_placeholder_header passed for both placeholder arguments.
 */
package com.dorrira.app.module_recommend.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.CompetitionInfo
import com.dorrira.app.module_recommend.listener.CompetitionListener

/**
 * One match row: league and time, both teams and the number of plans. A tap opens the match's
 * plans.
 */
class CompetitionViewHolder(private val view: View, private val context: Context, val listener: CompetitionListener?) :
    RecyclerView.ViewHolder(view) {

    fun bind(info: CompetitionInfo) {
        // String concatenation turns a null matchname or shortTime into the text "null".
        itemView.findViewById<TextView>(R.id.titleTv).text = info.matchname + " " + info.shortTime
        ImageLoader.loadRoundedImage(context, itemView.findViewById<ImageView>(R.id.teamIv1), info.homeTeamIcon,
            R.drawable.lib_placeholder_header, R.drawable.lib_placeholder_header, true)
        itemView.findViewById<TextView>(R.id.teamTv1).text = info.mname
        ImageLoader.loadRoundedImage(context, itemView.findViewById<ImageView>(R.id.teamIv2), info.guestTeamIcon,
            R.drawable.lib_placeholder_header, R.drawable.lib_placeholder_header, true)
        itemView.findViewById<TextView>(R.id.teamTv2).text = info.sname
        // For example, explans "5" shows 5个方案.
        itemView.findViewById<TextView>(R.id.caseNumTv).text = info.explans + "个方案"
        // The tap is debounced, and a null listener ignores it.
        itemView.setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View?) {
                listener?.onCompetitionClick(info)
            }
        }))
    }
}
