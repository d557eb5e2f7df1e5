/*
 * Adapts CountDownTimer to CountDownCallback by forwarding each onTick, with the milliseconds
 * left, and the final onFinish; start and cancel are inherited.
 */
package com.dorrira.app.lib_common.utils

import android.os.CountDownTimer

import com.dorrira.app.lib_common.click.CountDownCallback

class CallbackCountDownTimer(private val millisInFuture: Long, private val countDownInterval: Long, private val iCountDownTimer: CountDownCallback) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        iCountDownTimer.onFinish()
    }

    override fun onTick(millisUntilFinished: Long) {
        iCountDownTimer.onTick(millisUntilFinished)
    }
}
