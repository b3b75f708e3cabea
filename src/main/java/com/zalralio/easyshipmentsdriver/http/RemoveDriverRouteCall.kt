/*
 * Sends a remove-driver-route request built from the given RequestWithId and stores the response
 * in the shared holder for the success handler.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun removeDriverRouteCall(result: Ref.ObjectRef<BaseResponse<out Any>?>, request: RequestWithId) {
    result.element = HttpUtils.service.removeDriverRoute(request).call()
}
