/*
 * Runs the route-detail request by id and writes the response into the shared holder for
 * DriverRouteDetailOnResult to read.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun fetchDriverRouteDetail(result: Ref.ObjectRef<BaseResponse<*>?>, request: RequestWithId) {
        result.element= call(HttpUtils.service.getDriverRouteDetail(request))
    }
