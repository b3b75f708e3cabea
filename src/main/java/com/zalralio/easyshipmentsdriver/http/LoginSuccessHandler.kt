/*
 * Finishes a login once the call has filled the shared response holder. On a success response it
 * marks the app as logged in, stores the token, caches the user's details and passes the
 * LoginResponse on. Any other response only passes null, so no session state is touched.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.model.LoginResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import com.zalralio.ychbase.app.iLog
import com.zalralio.ychbase.app.toast
import com.zalralio.ychbase.manager.CacheManager
import kotlin.jvm.internal.Ref

class LoginSuccessHandler(private val result: Ref.ObjectRef<BaseResponse<out Any>?>,
                          private val username: String,
                          private val password: String,
                          private val onNext: (LoginResponse?) -> Unit) : () -> Unit {

    override fun invoke() {
        if (result.element.isSuccess()) {
            val data = result.element!!.data as LoginResponse?
            // Only the user id is logged so the session token stays out of the log
            iLog("HttpUtils", "登录成功：${data?.userId}")
            AppManager.login = true
            AppManager.token = data!!.token
            // The cached phone and password come from the constructor arguments, not the response,
            // and a missing head portrait is cached as an empty string.
            CacheManager.apply {
                userId = data.userId
                phone = username
                this.password = this@LoginSuccessHandler.password
                name = data.name
                headUrl = data.headPortrait ?: ""
            }
            toast("登录成功")
            onNext(data)
        } else {
            onNext(null)
        }
    }
}
