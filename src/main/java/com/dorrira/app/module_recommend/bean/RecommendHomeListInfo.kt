package com.dorrira.app.module_recommend.bean

import com.dorrira.app.lib_common.bean.MsgNotifyInfo

/**
 * 推荐首页
 * @property adver MutableList<RecommendBannerInfo>  广告控件
 * @property icons MutableList<RecommendTabInfo>     Tab控件
 * @property matchList MutableList<HomeMatchInfo>     比赛列表
 * @property famousTj MutableList<HotExpertInfo>     专家推荐列表
 * @property hotjs MutableList<CommentateInfo>     推荐方案列表
 * @property message MsgNotifyInfo    消息
 * @property ad AdInfo  广告
 */
data class RecommendHomeListInfo (
val adver : MutableList<RecommendBannerInfo> ,
val icons : MutableList<RecommendTabInfo> ,
val matchList : MutableList<HomeMatchInfo>    ,
val famousTj : MutableList<HotExpertInfo>     ,
val hotjs : MutableList<CommentateInfo>    ,
val message : MsgNotifyInfo  ,
val ad : AdInfo
    )
