/*
 * Binds one cell of the hot-expert list, where a cell is either an expert card or a "more" marker.
 * bind first fixes the cell width, then toggles between the card and the marker. It fills the card
 * only when info is non-null, and the isTab flag chooses between a sales count with hit record and
 * the expert's tag.
 */
package com.dorrira.app.module_recommend.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.lib_common.utils.LogUtils
import com.dorrira.app.lib_common.utils.ScreenSupport
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.HotExpertInfo
import com.dorrira.app.module_recommend.listener.HomeListener

class HotExpertHolder(private val view: View, private val context: Context, private val listener: HomeListener?) :
    RecyclerView.ViewHolder(view) {
    fun bind(info: HotExpertInfo?, isMore: Boolean) {

        val layoutParams = itemView.findViewById<RelativeLayout>(R.id.rootLayout).layoutParams
        // Integer division makes each cell a quarter of the screen width; for example, 1080 px
        // gives 270 px.
        layoutParams.width = ScreenSupport.SCREEN_WIDTH / 4
        itemView.findViewById<RelativeLayout>(R.id.rootLayout).layoutParams = layoutParams
        if (isMore) {
            // INVISIBLE rather than GONE keeps the card's space, so the marker sits in a cell of
            // the same size.
            itemView.findViewById<RelativeLayout>(R.id.expertLayout).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.moreIv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<RelativeLayout>(R.id.expertLayout).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.moreIv).visibility = View.GONE

        }
        // With a null info nothing below runs, and the card views keep whatever they showed
        // before.
        if (info != null) {
            ImageLoader.loadRoundedImage(
                itemView.context,
                itemView.findViewById<ImageView>(R.id.expertIv),
                info.authheadImlUrl,
                R.drawable.lib_placeholder_header,
                R.drawable.lib_placeholder_header,
                true
            )
            itemView.findViewById<TextView>(R.id.nameTv).text = info.authName
            // isTab must parse as an integer. Only 0 picks the sales and record layout; any other
            // number shows the tag and hides the record.
            if (info.isTab.toInt() == 0) {
                itemView.findViewById<LinearLayout>(R.id.tagLl).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.saleNumLl).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.saleNumTv).text=info.explans
                itemView.findViewById<TextView>(R.id.scoreTv).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.scoreTv).text="近"+info.allnum+"中"+info.hitnum
            } else {
                itemView.findViewById<LinearLayout>(R.id.saleNumLl).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.tagLl).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.scoreTv).visibility=View.GONE

                itemView.findViewById<TextView>(R.id.tagTv).text=info.authTag

            }
            LogUtils.logDebug(""+info.explans)
        }


    }
}
