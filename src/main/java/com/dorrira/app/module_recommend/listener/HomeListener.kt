/*
 * RecommendHomeFragment implements both, passing itself to the banner and match pager adapters as
 * their handler.
 */
package com.dorrira.app.module_recommend.listener

import com.dorrira.app.module_recommend.bean.HomeMatchInfo
import com.dorrira.app.module_recommend.bean.RecommendBannerInfo

/**
 * 推荐首页回调: a banner or a hot match tapped.
 */
interface HomeListener {
    fun onBannerClick(info: RecommendBannerInfo)
    fun onMatchClick(info: HomeMatchInfo)
}
