/*
 * Sends the request through HttpUtils.service.resetPass and leaves the response in the shared
 * holder for ResetPassOnResponse to read.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestRestPass
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun resetPassCall(result: Ref.ObjectRef<BaseResponse<*>?>, request: RequestRestPass) {
    result.element = HttpUtils.service.resetPass(request).call()
}
