/*
 * Callback that receives the BannerInfo of a clicked banner.
 */
package com.dorrira.app.module_news.listener

import com.dorrira.app.module_news.bean.BannerInfo

interface BannerListener {
    fun onBannerClick(bannerInfo: BannerInfo)
}
