/*
 * Carries one expert profile as thirteen immutable strings, so counts and flags such as hitnum and
 * isTab stay text.
 */
package com.dorrira.app.module_recommend.bean

data class HotExpertInfo(
    val allnum: String, val isTab: String, val jtype: String,
    val cauthorid: String, val authdescription: String, val lznum: String,
    val authName: String, val explans: String, val authheadImlUrl: String,
    val authsummary: String, val authTag: String, val hitnum: String,
    val authadvantage: String
)
