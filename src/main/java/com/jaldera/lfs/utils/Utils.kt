/*
 * Runs a verification-code countdown on a TextView. The view is disabled at once, and each tick
 * shows the remaining whole seconds. On finish it is re-enabled, gets its normal text and the
 * optional callback runs.
 */
package com.jaldera.lfs.utils

import android.os.CountDownTimer
import android.widget.TextView

object Utils {

    /**
     * 通用验证码倒计时
     * @param textView 要显示倒计时文本的 TextView
     * @param totalMillis 总倒计时毫秒数，默认60秒
     * @param intervalMillis 每次回调间隔毫秒数，默认1秒
     * @param normalText 倒计时结束后显示的文本，默认 "发送验证码"
     * @param onFinish 倒计时结束的回调
     */
    fun startVerifyCodeCountDown(
        textView: TextView,
        totalMillis: Long = 60000,
        intervalMillis: Long = 1000,
        normalText: String = "发送验证码",
        onFinish: (() -> Unit)? = null
    ): CountDownTimer {
        textView.isEnabled = false
        val timer = object : CountDownTimer(totalMillis, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors, so 59,400 ms left shows "59s".
                val seconds = millisUntilFinished / 1000
                textView.text = "${seconds}s"
            }

            override fun onFinish() {
                textView.isEnabled = true
                textView.text = normalText
                onFinish?.invoke()
            }
        }
        timer.start()
        // The timer is returned so the caller can cancel it, since a cancelled CountDownTimer
        // never calls onFinish.
        return timer
    }
}
