/*
 * Holds one ad entry and turns it into a WebStatusInfo, so the ad can be handled like a web status
 * item.
 */
package com.dorrira.app.module_mine.bean

import com.dorrira.app.lib_common.bean.WebStatusInfo

data class AdInfo(
    var id: String,
    var isLogin: Int,
    var isComment: Int,
    var isLive: Int,
    var title: String,
    var image: String,
    var aid: Int,
    var type: Int,
    var commentType: Int,
    var url: String
) {
    fun convertWebStatusInfo(): WebStatusInfo {
        return WebStatusInfo().apply {
            this.statusId = this@AdInfo.id
            this.title = this@AdInfo.title
            // The title is also used as the description, and the numeric type becomes text.
            this.desc = this@AdInfo.title
            this.imageUrl = this@AdInfo.image
            this.url = this@AdInfo.url
            this.type = this@AdInfo.type.toString()
            // This is always "1", whatever this ad's own commentType holds.
            this.commentType = "1"
        }
    }
}
