/*
 * Sends the code through HttpUtils.service.sendSignSmsCode and stores the response in the holder
 * that SendSignSmsCodeOnResponse later reads.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestSendSmsCode
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun sendSignSmsCodeCall(result: Ref.ObjectRef<BaseResponse<*>?>, code: RequestSendSmsCode) {
    result.element = HttpUtils.service.sendSignSmsCode(code).call()
}
