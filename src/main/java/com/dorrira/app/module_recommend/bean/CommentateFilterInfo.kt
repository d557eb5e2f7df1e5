/*
 * Holds a fixed code and desc, plus a mutable isFocus flag that starts false.
 */
package com.dorrira.app.module_recommend.bean

data class CommentateFilterInfo(

    val code: String,

    val desc: String,

    var isFocus: Boolean = false

)
