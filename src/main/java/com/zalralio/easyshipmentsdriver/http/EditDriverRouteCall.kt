/*
 * Sends the route edit request, an AddDriverRoutesRequest, through call and stores the response in
 * the shared reference for a later callback.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.AddDriverRoutesRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal suspend fun editDriverRouteCall(
    result: Ref.ObjectRef<BaseResponse<*>?>, request: AddDriverRoutesRequest
) {
    result.element = call(
        HttpUtils.service.editDriverRoute(request)
    )
}
