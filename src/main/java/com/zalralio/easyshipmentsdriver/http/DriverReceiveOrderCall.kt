/*
 * Sends the receive-order request built from the given RequestWithId through call and stores the
 * response in the shared reference for DriverReceiveOrderCallback.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal suspend fun driverReceiveOrderCall(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    id: RequestWithId
) {
    result.element = call(
        HttpUtils.service.driverReceiveOrder(id)
    )
}
