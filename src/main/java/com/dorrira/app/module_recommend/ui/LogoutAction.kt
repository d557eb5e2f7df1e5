/*
 * A singleton action callback that logs the current user out through UserSession.
 */
package com.dorrira.app.module_recommend.ui

import com.dorrira.app.lib_common.auth.UserSession
import com.dorrira.app.lib_common.click.ActionCallback

object LogoutAction : ActionCallback {
    override fun onAction() {
        UserSession.logout()
    }
}
