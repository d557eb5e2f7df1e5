package com.dorrira.app.module_pay.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.module_pay.callback.PaySelectListener

class BlankViewHolder(private val view: View, private val listener: PaySelectListener?) : RecyclerView.ViewHolder(view) {
    /**
     * There is no data to bind, so the row shows its layout as inflated; a tap reports the next
     * step.
     */
    fun bind() {
        itemView.setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View?) {
                listener?.onNextClick()
            }
        }))
    }
}
