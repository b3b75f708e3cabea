package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.LoginResponse
import com.zalralio.ychbase.app.eLog
import com.zalralio.ychbase.app.toast

class LoginFailureHandler(private val onNext: (LoginResponse?) -> Unit) : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        eLog("HttpUtils", "登录失败：$p1")
        p1.message?.let { toast(it) }
        onNext(null)
    }
}
