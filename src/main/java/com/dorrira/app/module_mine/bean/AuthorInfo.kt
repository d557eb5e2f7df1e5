/*
 * Carries one author's profile text and counters; as a data class, equality and copy cover all ten
 * fields.
 */
package com.dorrira.app.module_mine.bean

data class AuthorInfo(
        val allnum: Int,
        val jtype: String,
        val authorid: String,
        val lznum: Int,
        val authName: String,
        val authheadImlUrl: String,
        val fansum: Int,
        val authTag: String,
        val hitnum: Int,
        val explains: String
)
