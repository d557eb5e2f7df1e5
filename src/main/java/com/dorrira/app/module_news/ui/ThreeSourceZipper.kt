/*
 * Combines the three responses emitted together by Observable.zip in NewsDetailFragment into one
 * TOPList, keeping the order news, matches, header.
 */
package com.dorrira.app.module_news.ui

import io.reactivex.functions.Function3
import com.dorrira.app.lib_common.network.ApiResponse
import com.dorrira.app.module_news.bean.MatchInfo
import com.dorrira.app.module_news.bean.NewsHomeInfo
import com.dorrira.app.module_news.bean.NewsInfo

/**
 * 多任务合并：将三个请求的结果合并为 TOPList
 */
object ThreeSourceZipper : Function3<
        ApiResponse<ArrayList<NewsInfo>>,
        ApiResponse<ArrayList<MatchInfo>>,
        ApiResponse<NewsHomeInfo>,
        NewsDetailFragment.TOPList> {
    /**
     * Called once per zipped emission; it only wraps and does no checks, so responses reach the
     * subscriber exactly as received.
     */
    override fun apply(t1: ApiResponse<java.util.ArrayList<NewsInfo>>, t2: ApiResponse<java.util.ArrayList<MatchInfo>>, t3: ApiResponse<NewsHomeInfo>): NewsDetailFragment.TOPList {
        return NewsDetailFragment.TOPList(t1, t2, t3)
    }
}
