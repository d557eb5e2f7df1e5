/*
 * Callback that receives the NewsInfo of a clicked news item.
 */
package com.dorrira.app.module_news.listener

import com.dorrira.app.module_news.bean.NewsInfo

interface NewsListener {
    fun onNewsClick(newsInfo: NewsInfo)
}
