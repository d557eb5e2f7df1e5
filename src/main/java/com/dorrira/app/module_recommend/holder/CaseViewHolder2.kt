/*
 * Binds one case row of search results: a flag shows or hides the case label, the title is set,
 * and taps on the title go through a debounced listener to the optional search listener.
 */
package com.dorrira.app.module_recommend.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.dorrira.app.lib_common.click.ClickCallback
import com.dorrira.app.lib_common.click.DebouncedClickListener
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.SearchCaseInfo
import com.dorrira.app.module_recommend.listener.SearchListener

class CaseViewHolder2(private val view: View, val listener: SearchListener?) : RecyclerView.ViewHolder(view) {


    fun bindCase(info: SearchCaseInfo, showCase: Boolean) {
        if (showCase) {
            itemView.findViewById<TextView>(R.id.caseTv).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.caseTv).visibility = View.GONE
        }

        itemView.findViewById<TextView>(R.id.titleTv).text = info.title

        // Each bind installs a new listener that captures this call's info, so a recycled row
        // reports the case it was last bound to. A null listener makes taps do nothing.
        itemView.findViewById<TextView>(R.id.titleTv).setOnClickListener(DebouncedClickListener(object : ClickCallback {
            override fun onClick(view: View) {
                listener?.onSearchCaseClick(info)
            }

        }))
    }
}
