/*
 * Handles a failed login by logging the throwable, showing its message as a toast when there is
 * one, and reporting null to the caller.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.LoginResponse
import com.zalralio.ychbase.app.eLog
import com.zalralio.ychbase.app.toast

class LoginFailureHandler(private val onNext: (LoginResponse?) -> Unit) : (Throwable) -> Unit {

    override fun invoke(e: Throwable) {
        eLog("HttpUtils", "登录失败：$e")
        e.message?.let { toast(it) }
        onNext(null)
    }
}
