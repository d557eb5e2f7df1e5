/*
 * Reports tab selection and back clicks from TabTitleBar to its owner.
 */
package com.dorrira.app.lib_common.click

interface TabTitleCallback {

    fun onTabSelected(position: Int)

    fun onBackClick()
}
