/*
 * RecommendHomeFragment implements both callbacks and hands itself to its hot-plan adapter.
 */
package com.dorrira.app.module_recommend.listener

import com.dorrira.app.module_recommend.bean.CommentateInfo

/**
 * 解说列表回调
 */
interface CommentateListener {
    fun onCommentateClick(info: CommentateInfo)
    fun onLoadMore()
}
