package com.dorrira.app.module_pay.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorrira.app.module_pay.callback.PaySelectListener

class BlankViewHolder(private val view: View, private val listener: PaySelectListener?) : RecyclerView.ViewHolder(view) {
    /**
     * There is no data to bind, so the row shows its layout as inflated.
     */
    fun bind() {
        itemView

    }
}
