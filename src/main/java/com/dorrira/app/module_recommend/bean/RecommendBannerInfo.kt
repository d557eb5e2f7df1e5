package com.dorrira.app.module_recommend.bean

import com.dorrira.app.lib_common.bean.WebStatusInfo

/**
 * 首页banner图
 * @property id String
 * @property isComment Int
 * @property matchId String
 * @property isLive Int
 * @property isLogin Int
 * @property title String
 * @property image String
 * @property type String
 * @property url String
 * @property aid String
 */
data class RecommendBannerInfo (
    val id:String ,
    val isComment:Int ,
    val matchId:String ,
    val isLive:Int ,
    val isLogin:Int ,
    val title:String ,
    val image:String ,
    val type:String ,
    val url:String ,
    val aid:String
){
    /**
     * 转换为WebStatusInfo类
     * @return WebStatusInfo
     */
    fun convertWebStatusInfo():WebStatusInfo{
        val info = WebStatusInfo()
        info.statusId = id
        info.title = title
        // The banner has no description field, so the title also fills desc.
        info.desc = title
        info.imageUrl = image
        info.url = url
        info.type = type
        // commentType is always "1" here, whatever isComment holds; isLive, isLogin, matchId and
        // aid are not carried over.
        info.commentType = "1"
        return info

    }
}
