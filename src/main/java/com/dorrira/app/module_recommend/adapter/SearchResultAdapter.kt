/*
 * Adapts a mixed list of expert and case search results to a RecyclerView, picking the expert or
 * case layout for each row. The caller sets header mode, keyword and case offset through the
 * setters before the list is laid out; the setters only store values and do not refresh the view.
 * In header mode every row is an expert row, including one extra row at the top, and each later
 * row reads dataList[position - 1].
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorrira.app.lib_common.base.adapter.EmptyRecyclerAdapter
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.SearchCaseInfo
import com.dorrira.app.module_recommend.bean.SearchExpertInfo
import com.dorrira.app.module_recommend.holder.CaseViewHolder2
import com.dorrira.app.module_recommend.holder.ExpertViewHolder
import com.dorrira.app.module_recommend.listener.SearchListener

class SearchResultAdapter(private val context: Context, private var dataList: List<Any>, private val itemListener: SearchListener?) : EmptyRecyclerAdapter() {
    private val expertViewType = 0
    private val caseViewType = 1
    private var caseOffset = 0
    private var headerShown = false
    private var keyword: String = ""

    fun setCaseOffset(caseOffset: Int) {
        this.caseOffset = caseOffset
    }

    fun setHeaderShown(headerShown: Boolean) {
        this.headerShown = headerShown
    }

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == expertViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_search_expert, parent, false)
            ExpertViewHolder(view, context, itemListener)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.module_recommend_item_search_close_case, parent, false)
            CaseViewHolder2(view, itemListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExpertViewHolder) {
            // In header mode position 0 is bound with null as the header and each later row reads
            // dataList one index back, so any entry that is not a SearchExpertInfo makes the cast
            // throw.
            if (headerShown) {
                if (position == 0) {
                    holder.bindExpert(null, position, headerShown, keyword)
                } else {
                    holder.bindExpert(dataList[position - 1] as SearchExpertInfo, position, headerShown, keyword)
                }
            } else {
                holder.bindExpert(dataList[position] as SearchExpertInfo, position, headerShown, keyword)
            }
        } else if (holder is CaseViewHolder2) {
            // bindCase gets true only for the row whose position equals caseOffset. For example,
            // with three experts ahead of the cases and caseOffset 3, position 3 gets true and
            // position 4 gets false.
            holder.bindCase(dataList[position] as SearchCaseInfo, position - caseOffset == 0)
        }
    }

    override fun getItemCount(): Int {
        return if (headerShown) dataList.size + 1 else dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (headerShown) {
            expertViewType
        } else {
            if (dataList[position] is SearchExpertInfo) expertViewType else caseViewType
        }
    }

}
