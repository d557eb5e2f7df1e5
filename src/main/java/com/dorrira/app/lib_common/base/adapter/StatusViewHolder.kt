/*
 * Binds a status row in a RecyclerView: it sets the message text, gives the refresh button a
 * rounded solid shape, and shows that button only when a retry callback exists, wiring a debounced
 * click to it. The code argument is never read.
 */
package com.dorrira.app.lib_common.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.dorvoro.shapeutils.DevShapeUtils
import com.dorrira.app.lib_common.R
import com.dorrira.app.lib_common.click.ActionCallback
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener

class StatusViewHolder(view: View, var retryListener: ActionCallback?) : RecyclerView.ViewHolder(view) {

    private val rootView = view

    fun bindStatus(msg: String, code: Int?) {
        itemView.findViewById<TextView>(R.id.status_tv).text = msg

        DevShapeUtils.shape(0)
            .setSolidColor("#E84025")
            .setCornerRadius(5f)
            .applyTo(itemView.findViewById<Button>(R.id.refresh_btn))

        // Rows are recycled, so visibility is reset both ways: a null listener hides the button
        // and the next line returns; a non-null one shows it again below.
        retryListener ?: let {
            itemView.findViewById<Button>(R.id.refresh_btn).visibility = View.GONE
        }
        retryListener ?: return
        itemView.findViewById<Button>(R.id.refresh_btn).visibility = View.VISIBLE
        itemView.findViewById<Button>(R.id.refresh_btn).setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(v: View) {
                // The listener is read at click time, so reassigning the public retryListener
                // takes effect without rebinding, and a listener set to null makes the click do
                // nothing.
                retryListener?.onAction()
            }
        }))
    }
}
