/*
 * Feeds PageGridView at most the first 16 experts, creating HotExpertHolder rows that receive the
 * context and listener, and binding each copied item with the flag false. Item clicks arrive
 * through PageGridView's interface but are not acted on here.
 */
package com.dorrira.app.module_recommend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dorrira.app.lib_common.widgets.pagerecyclerview.PageGridView
import com.dorrira.app.module_recommend.R
import com.dorrira.app.module_recommend.bean.HotExpertInfo
import com.dorrira.app.module_recommend.holder.HotExpertHolder
import com.dorrira.app.module_recommend.listener.HomeListener

/**
 * 热门推荐专家列表适配器
 */
class HotExpertAdapter(
    dataList: List<HotExpertInfo>,
    private val mContext: Context,
    private val listener: HomeListener?
) : PageGridView.PagingAdapter<HotExpertHolder>(), PageGridView.OnItemClickListener {

    /**
     * Copies the first min(16, size) items: 20 experts keep the first 16, 5 keep all 5, and an
     * empty list gives an empty copy. Later changes to dataList are not seen.
     */
    private val limitedItems = mutableListOf<HotExpertInfo>().apply {
        repeat(minOf(16, dataList.size)) { index ->
            add(dataList[index])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotExpertHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: HotExpertHolder, position: Int) {
        bindHolder(holder, position)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): HotExpertHolder {
        return HotExpertHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.module_recommend_item_hot_expert, parent, false
            ),
            mContext,
            listener
        )
    }

    fun bindHolder(holder: HotExpertHolder, position: Int) {
        holder.bind(limitedItems[position], false)
    }

    override fun getItemCount(): Int = limitedItems.size

    /**
     * Returns the same capped copy that getItemCount and bindHolder use, so all three agree on
     * size.
     */
    override fun getData(): List<HotExpertInfo> = limitedItems

    override fun getEmpty(): Any = ""

    override fun onItemClick(pageGridView: PageGridView, position: Int) {
        // 无需处理
    }
}
