/*
 * Receives the tick and finish events forwarded by CallbackCountDownTimer.
 */
package com.dorrira.app.lib_common.click

interface CountDownCallback {
    fun onTick(millisUntilFinished: Long)
    fun onFinish()
}
