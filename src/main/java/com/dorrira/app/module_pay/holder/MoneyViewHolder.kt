/*
 * Binds one amount row. info.money holds two parts joined by an underscore: the first is shown
 * with the 元 suffix and the second with the 球知币 suffix, so "6_60" shows "6元" and "60球知币".
 * info.isSelect alone picks the style, either white text on a filled red rounded box or red text
 * in a red outlined box. A debounced tap on the box passes the item to the listener.
 */
package com.dorrira.app.module_pay.holder

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.module_pay.R
import com.dorrira.app.module_pay.bean.MoneyInfo
import com.dorrira.app.module_pay.callback.PaySelectListener

class MoneyViewHolder(private val view: View, val listener: PaySelectListener?) : RecyclerView.ViewHolder(view) {
    fun bind(info: MoneyInfo, position: Int) {
        itemView.let {
            val arry = info.money.split("_")
            // Every branch sets both text colours and the background, so a recycled row takes on
            // none of the other state.
            if (info.isSelect) {
                it.findViewById<TextView>(R.id.moneyTv).setTextColor(Color.WHITE)
                it.findViewById<TextView>(R.id.dotTv).setTextColor(Color.WHITE)
                DevShapeUtils.shape(0)
                        .setSolidColor("#E84025")
                        .setCornerRadius(5f)
                        .applyTo(it.findViewById<LinearLayout>(R.id.moneyLayout))
            } else {
                it.findViewById<TextView>(R.id.moneyTv).setTextColor(Color.parseColor("#E84025"))
                it.findViewById<TextView>(R.id.dotTv).setTextColor(Color.parseColor("#E84025"))
                DevShapeUtils.shape(0)
                        .setStroke(1, "#E84025")
                        .setCornerRadius(5f)
                        .applyTo(it.findViewById<LinearLayout>(R.id.moneyLayout))
            }
            it.findViewById<LinearLayout>(R.id.moneyLayout).setOnClickListener(DebouncedClickListener(object : ClickCallback {
                override fun onClick(view: View?) {
                    this@MoneyViewHolder.listener?.onMoneySelected(info)
                }
            }))
            // With no underscore, arry has one element and arry[1] throws. The catch leaves
            // moneyTv already set and dotTv with its earlier text.
            try {
                it.findViewById<TextView>(R.id.moneyTv).text = arry[0] + "元"
                it.findViewById<TextView>(R.id.dotTv).text = arry[1] + "球知币"
            } catch (e: Exception) {
            }

        }
    }
}
