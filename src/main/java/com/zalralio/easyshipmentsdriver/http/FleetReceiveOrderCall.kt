/*
 * Sends the receive-order request and stores the awaited response in the caller's holder, where a
 * result handler later reads it.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun fleetReceiveOrderCall(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    request: RequestWithId
) {
    result.element = HttpUtils.service.fleetReceiveOrder(request).call()
}
