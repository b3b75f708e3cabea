/*
 * Sends the fleet dispatch request through call and stores the response in the shared reference,
 * where DispatchOrderTruckFleetCallback later reads it.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.DispatchOrderTruckFleetRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal suspend fun dispatchOrderTruckFleetCall(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    request: DispatchOrderTruckFleetRequest
) {
    result.element = call(
        HttpUtils.service.dispatchOrderTruckFleet(request)
    )
}
