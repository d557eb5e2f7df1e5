/*
 * Binds one row of an expert ranking from an ExpertBangInfo, its zero-based position and a ranking
 * type string. The rank cell, the stat column and the follow button each start from a reset state
 * and are then switched by a branch. This way a recycled row never keeps the previous item's
 * layout. Two debounced click targets forward the bound info: the follow button to onBangFollow
 * and the whole row to onBangClick.
 */
package com.dorrira.app.module_recommend.holder

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.lib_common.utils.ImageLoader
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.ExpertBangInfo
import com.dorrira.app.module_recommend.listener.ExpertBangListener

class ExpertBangHolder(private val view: View, private val context: Context, val listener: ExpertBangListener?) :
    RecyclerView.ViewHolder(view) {

    fun bind(info:ExpertBangInfo,rank:Int,type:String){
        // The rank cell defaults to the medal image; only ranks past the top three switch to the
        // numeric text.
        itemView.findViewById<ImageView>(R.id.rankIv).visibility=View.VISIBLE
        itemView.findViewById<TextView>(R.id.rankTv).visibility=View.INVISIBLE
        if(rank==0){
            itemView.findViewById<ImageView>(R.id.rankIv).setImageResource(R.drawable.module_recommend_bang_no1)
        }else if(rank==1){
            itemView.findViewById<ImageView>(R.id.rankIv).setImageResource(R.drawable.module_recommend_bang_no2)
        }else if(rank==2){
            itemView.findViewById<ImageView>(R.id.rankIv).setImageResource(R.drawable.module_recommend_bang_no3)

        }else{
            itemView.findViewById<ImageView>(R.id.rankIv).visibility=View.INVISIBLE
            itemView.findViewById<TextView>(R.id.rankTv).visibility=View.VISIBLE
            // rank is zero-based, so position 3 prints "4".
            itemView.findViewById<TextView>(R.id.rankTv).text=(rank+1).toString()
        }
        ImageLoader.loadRoundedImage(
            itemView.context,
            itemView.findViewById<ImageView>(R.id.headIv),
            info.authheadImlUrl,
            R.drawable.lib_placeholder_header,
            R.drawable.lib_placeholder_header,
            true
        )
        // Names longer than five characters are cut to their first five plus "..."; a name of
        // exactly five characters is shown whole.
        if(info.authName.length>5){
            itemView.findViewById<TextView>(R.id.nameTv).text=info.authName.substring(0,5)+"..."
        }else{
            itemView.findViewById<TextView>(R.id.nameTv).text=info.authName
        }
        itemView.findViewById<TextView>(R.id.caseNumTv).text="在售方案："+info.explans

        // simbolTv starts hidden, and only the hit-rate branch shows it again.
        itemView.findViewById<TextView>(R.id.simbolTv).visibility=View.GONE
        // the ranking type decides whether the streak count, nothing or the hit rate is shown
        if(type=="authlzLists"){
            // lznum must parse as an integer; a streak of 1 or less hides both the number and its
            // label.
            if(info.lznum.toInt()>1){
                itemView.findViewById<TextView>(R.id.percentTv).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.descTv).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.percentTv).text=""+info.lznum
                itemView.findViewById<TextView>(R.id.descTv).text="连红"
            }else{
                itemView.findViewById<TextView>(R.id.percentTv).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.descTv).visibility=View.GONE
            }
        }else if(type=="all"){
            itemView.findViewById<TextView>(R.id.percentTv).visibility=View.GONE
            itemView.findViewById<TextView>(R.id.descTv).visibility=View.GONE
        }else{
            // Any type other than "authlzLists" and "all" is treated as a hit-rate ranking and
            // shows info.profit with the symbol.
            itemView.findViewById<TextView>(R.id.simbolTv).visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.percentTv).visibility=View.VISIBLE
            itemView.findViewById<TextView>(R.id.descTv).visibility=View.VISIBLE

            itemView.findViewById<TextView>(R.id.percentTv).text=""+info.profit
            itemView.findViewById<TextView>(R.id.descTv).text="命中率"

        }

        // One colour drives both the text and the 1px outline: grey when fans is "1", red-orange
        // otherwise. bind never changes fans, so the label only updates when the row is bound
        // again.
        val color:String
        if(info.fans=="1") {
            itemView.findViewById<TextView>(R.id.attentTv).text = "已关注"
            color = "#FFD6D6D6"
        }
        else{
            itemView.findViewById<TextView>(R.id.attentTv).text = "关注"
            color = "#E84025"

        }
        itemView.findViewById<TextView>(R.id.attentTv).setTextColor(Color.parseColor(color))
        // A 50f corner radius on the small button gives it pill-shaped ends.
        DevShapeUtils.shape(0)
            .setCornerRadius(50f)
            .setStroke(1, color)
            .applyTo(itemView.findViewById<TextView>(R.id.attentTv))
        // Android delivers a tap on attentTv to its own listener, so pressing follow does not also
        // fire the row click below.
        itemView.findViewById<TextView>(R.id.attentTv).setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View?) {
                listener?.onBangFollow(info)
            }
        }))
        itemView.findViewById<ConstraintLayout>(R.id.ct_parent).setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View?) {
                listener?.onBangClick(info)
            }
        }))
    }
}
