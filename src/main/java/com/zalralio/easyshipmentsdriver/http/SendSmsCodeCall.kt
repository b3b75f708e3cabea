/*
 * Sends the code through HttpUtils.service.sendSmsCode and leaves the response in the shared
 * holder for SendSmsCodeOnResponse.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestSendSmsCode
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun sendSmsCodeCall(result: Ref.ObjectRef<BaseResponse<*>?>, code: RequestSendSmsCode) {
    result.element = HttpUtils.service.sendSmsCode(code).call()
}
