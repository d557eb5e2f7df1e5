/*
 * Holds one ad page entry and turns it into a WebStatusInfo by copying its id, title, image, url
 * and type.
 */
package com.dorrira.app.module_recommend.bean

import com.dorrira.app.lib_common.bean.WebStatusInfo

/**
Class description:广告页信息
 */
data class AdInfo(var id: String,
                  var isLogin: Int,
                  var isComment: Int,
                  var isLive: Int,
                  var title: String,
                  var image: String,
                  var aid: Int,
                  var type: Int,
                  var commentType: Int,
                  var url: String) {

    fun convertWebStatusInfo(): WebStatusInfo {
        val statusInfo = WebStatusInfo()
        statusInfo.statusId = this.id
        statusInfo.title = this.title
        // The entry has no separate description, so desc reuses the title.
        statusInfo.desc = this.title
        statusInfo.imageUrl = this.image
        statusInfo.url = this.url
        // WebStatusInfo keeps type as text, so a type of 3 becomes "3".
        statusInfo.type = this.type.toString()
        statusInfo.commentType = "1"//固定传1
        return statusInfo
    }
}
