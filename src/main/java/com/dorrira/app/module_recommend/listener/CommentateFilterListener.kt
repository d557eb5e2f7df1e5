/*
 * CommentateFilterViewHolder calls onFilterClick with the tapped option's own info.
 */
package com.dorrira.app.module_recommend.listener

import com.dorrira.app.module_recommend.bean.CommentateFilterInfo

/**
 * 推荐筛选回调: an option tapped, or the popup closed.
 */
interface CommentateFilterListener {
    fun onFilterClick(info: CommentateFilterInfo)
    fun onReset()
}
