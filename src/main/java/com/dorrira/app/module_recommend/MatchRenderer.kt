/*
 * Fills a container with one inflated match row per CommentateMatches item, showing race number,
 * league, home team and guest team, and maps play type codes to display labels. renderMatches and
 * renderMatchesSimple run the same steps, while renderMatchesWithTime puts a small grey status and
 * start-time line before each row. Every render function clears the container before adding rows.
 * On a null or empty list it hides the container instead and leaves old children in place.
 */
package com.dorrira.app.module_recommend

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorrira.app.lib_common.utils.AppUtils
import com.dorrira.app.module_recommend.bean.CommentateMatches

object MatchRenderer {
    
    /**
     * 渲染比赛列表到容器中
     */
    @JvmStatic
    fun renderMatches(vp: ViewGroup, list: List<CommentateMatches>?) {
        // This branch never sets visibility back to VISIBLE, so a container hidden by an earlier
        // empty call stays GONE after a later non-empty one.
        if (list != null && list.isNotEmpty()) {
            // Clearing first makes a repeat call replace the rows instead of appending to them.
            vp.removeAllViews()
            val inflater = LayoutInflater.from(vp.context)
            list.forEach { matches ->
                val view = inflater.inflate(R.layout.module_recommend_item_match, vp, false)
                view.findViewById<TextView>(R.id.raceNoTv).text = matches.raceNo
                view.findViewById<TextView>(R.id.leagueNameTV).text = matches.leagueName
                view.findViewById<TextView>(R.id.homeTeamTV).text = matches.homeTeam
                view.findViewById<TextView>(R.id.guestTeamTV).text = matches.guestTeam
                vp.addView(view)
            }
        } else {
            vp.visibility = View.GONE
        }
    }
    
    /**
     * 渲染比赛列表到容器中（带时间显示）
     */
    @JvmStatic
    fun renderMatchesWithTime(vp: ViewGroup, list: List<CommentateMatches>?, timeType: String) {
        if (list != null && list.isNotEmpty()) {
            vp.removeAllViews()
            val context = vp.context
            val inflater = LayoutInflater.from(context)
            list.forEach { matches ->
                // 创建时间文本视图
                val timeView = TextView(context).apply {
                    // addView without params uses these, and the margins take effect only in a
                    // parent that honours MarginLayoutParams, such as a LinearLayout.
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        topMargin = AppUtils.dpToPx(5f)
                        bottomMargin = AppUtils.dpToPx(5f)
                    }
                    // Together with ellipsize END, a long status and time line is cut to one line
                    // ending in an ellipsis; textSize 10f is in sp.
                    setSingleLine(true)
                    setLines(1)
                    ellipsize = android.text.TextUtils.TruncateAt.END
                    setTextColor(android.graphics.Color.parseColor("#999999"))
                    textSize = 10f
                    setPadding(0, AppUtils.dpToPx(2f), AppUtils.dpToPx(5f), AppUtils.dpToPx(2f))
                }
                
                // 设置时间文本（去掉末尾3个字符）
                if (!matches.matchTime.isNullOrEmpty() && matches.matchTime.length > 3) {
                    // timeType is one status for the whole list, not per match, and an unknown
                    // value gives no prefix. Each label ends in two spaces to keep it apart from
                    // the time. If matchTime is null or has three characters or fewer, this block
                    // is skipped, but the time view is still added with no text.
                    val matchStatusStr = when (timeType) {
                        "1" -> "未开赛  "
                        "2" -> "比赛中  "
                        "3" -> "已完赛  "
                        else -> ""
                    }
                    // Drops the last three characters, so with timeType "1" a matchTime of
                    // "20:30:00" reads "未开赛  开赛时间: 20:30".
                    val timeText = matches.matchTime.substring(0, matches.matchTime.length - 3)
                    timeView.text = "${matchStatusStr}开赛时间: $timeText"
                }
                
                // 添加时间视图到容器
                vp.addView(timeView)
                
                // 添加比赛信息视图
                val view = inflater.inflate(R.layout.module_recommend_item_match, vp, false)
                // The time view was added just before this row, so the children alternate between
                // time line and match row.
                view.findViewById<TextView>(R.id.raceNoTv).text = matches.raceNo
                view.findViewById<TextView>(R.id.leagueNameTV).text = matches.leagueName
                view.findViewById<TextView>(R.id.homeTeamTV).text = matches.homeTeam
                view.findViewById<TextView>(R.id.guestTeamTV).text = matches.guestTeam
                vp.addView(view)
            }
        } else {
            vp.visibility = View.GONE
        }
    }
    
    /**
     * 渲染比赛列表到容器中（简单版本）
     */
    @JvmStatic
    fun renderMatchesSimple(vp: ViewGroup, list: List<CommentateMatches>?) {
        // Same steps and output as renderMatches for the same list.
        if (list != null && list.isNotEmpty()) {
            vp.removeAllViews()
            val inflater = LayoutInflater.from(vp.context)
            list.forEach { matches ->
                val view = inflater.inflate(R.layout.module_recommend_item_match, vp, false)
                view.findViewById<TextView>(R.id.raceNoTv).text = matches.raceNo
                view.findViewById<TextView>(R.id.leagueNameTV).text = matches.leagueName
                view.findViewById<TextView>(R.id.homeTeamTV).text = matches.homeTeam
                view.findViewById<TextView>(R.id.guestTeamTV).text = matches.guestTeam
                vp.addView(view)
            }
        } else {
            vp.visibility = View.GONE
        }
    }
    
    /**
     * 获取玩法名称
     */
    @JvmStatic
    fun getPlayTypeName(playType: String): String {
        // Only the eight listed codes get a name; any other code returns "-".
        return when (playType) {
            "90" -> "胜平负"
            "72" -> "让球胜平负"
            "73" -> "亚盘"
            "74" -> "大小球"
            "94" -> "胜负"
            "95" -> "让球胜负"
            "96" -> "胜分差"
            "97" -> "大小分"
            else -> "-"
        }
    }
    
    /**
     * 获取玩法选项文本
     */
    @JvmStatic
    fun getPlayOptionName(playType: String, gameline: Int): String {
        // gameline picks the option. For 90, 72 and 73, 0 gives 胜, 1 gives 平 and any other value,
        // such as 2 or -1, gives 负. The other listed codes have two options: 0 for the first and
        // anything else for the second. An unknown playType gives an empty string, unlike the "-"
        // from getPlayTypeName.
        return when (playType) {
            "90" -> when (gameline) {
                0 -> "胜"
                1 -> "平"
                else -> "负"
            }
            "72" -> when (gameline) {
                0 -> "胜"
                1 -> "平"
                else -> "负"
            }
            "73" -> when (gameline) {
                0 -> "胜"
                1 -> "平"
                else -> "负"
            }
            "74" -> when (gameline) {
                0 -> "大球"
                else -> "小球"
            }
            "94" -> when (gameline) {
                0 -> "胜"
                else -> "负"
            }
            "95" -> when (gameline) {
                0 -> "胜"
                else -> "负"
            }
            "96" -> when (gameline) {
                0 -> "大"
                else -> "小"
            }
            "97" -> when (gameline) {
                0 -> "大分"
                else -> "小分"
            }
            else -> ""
        }
    }
}
