/*
 * Sends a register request built from a LoginRequest and stores the response in the shared holder
 * for the success handler.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.LoginRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun registerCall(result: Ref.ObjectRef<BaseResponse<out Any>?>, request: LoginRequest) {
    result.element = HttpUtils.service.register(request).call()
}
