/*
 * Binds one followed-expert row from an ExpertAttentInfo: avatar, name, tag, hit record and streak
 * badge. It also wires a debounced tap that hands the bound info to the listener.
 */
package com.dorrira.app.module_recommend.holder

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.ExpertAttentInfo
import com.dorrira.app.module_recommend.listener.ExpertAttentListener

class ExpertAttentHolder(private val view: View, private val context: Context, val listener: ExpertAttentListener?) :
    RecyclerView.ViewHolder(view) {

    fun bind(info: ExpertAttentInfo, position: Int) {
        ImageLoader.loadRoundedImage(
            itemView.context,
            itemView.findViewById<ImageView>(R.id.expertIv),
            info.authheadImlUrl,
            R.drawable.lib_placeholder_header,
            R.drawable.lib_placeholder_header,
            true
        )
        itemView.findViewById<TextView>(R.id.nameTv).text = info.authName
        itemView.findViewById<TextView>(R.id.dakaTv).text = info.authTag
        // The record is built from two string fields; for example, allnum "10" and hitnum "7" give
        // "近10中7".
        itemView.findViewById<TextView>(R.id.scoreTv).text = "近" + info.allnum + "中" + info.hitnum
        // lznum must parse as an integer or toInt throws. The badge shows only for a streak of 2
        // or more: "3" gives "3连红", while "1" or "0" hides it.
        if (info.lznum.toInt() > 1) {
            itemView.findViewById<TextView>(R.id.redTv).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.redTv).text = info.lznum + "连红"
        } else {
            itemView.findViewById<TextView>(R.id.redTv).visibility = View.GONE
        }
        itemView.findViewById<TextView>(R.id.caseNumTv).text = info.explains
        // With a null listener the tap has no effect; otherwise onAttentClick receives the same
        // info that was bound.
        itemView.findViewById<ConstraintLayout>(R.id.ct_parent).setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View?) {
                listener?.onAttentClick(info)
            }
        }))
    }
}
