/*
 * Provides two UI helpers. One is a click listener that drops repeated clicks within a time
 * window. The other is a 60-second countdown on a button, whose timer is held in one shared field
 * that destroyCountDown cancels and clears.
 */
package com.zalralio.easyshipmentsdriver.utils

import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.widget.TextView

/**
 * 防重复点击与验证码倒计时
 */
object RxBus {

    private var countDownTimer: CountDownTimer? = null

    /** 1 秒内的重复点击被忽略 */
    fun clicks(view: View, action: (View) -> Unit) {
        clicks(view, 1, action)
    }

    fun clicks(view: View, seconds: Int, action: (View) -> Unit) {
        // Each listener keeps its own next time. With 1 second, a click at 5000 ms sets next to
        // 6000, a click at 5800 is dropped and one at 6000 runs. elapsedRealtime does not jump
        // when the wall clock is changed.
        var next = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now >= next) {
                next = now + seconds * 1000L
                action(it)
            }
        }
    }

    @JvmName("viewClicks")
    fun View.clicks(action: (View) -> Unit) {
        clicks(this, action)
    }

    /** 60 秒倒计时，期间按钮不可点 */
    fun countDown(button: TextView) {
        button.isEnabled = false
        countDownTimer = object : CountDownTimer(60_000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 59001 ms left shows "60s" and 1 ms shows "1s".
                button.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                button.isEnabled = true
                button.text = "重新获取"
            }
        }.start()
    }

    fun destroyCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
