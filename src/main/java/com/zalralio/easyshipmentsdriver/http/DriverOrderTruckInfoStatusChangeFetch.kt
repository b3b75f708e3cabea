/*
 * Runs the truck-info status-change request and stores its response in a shared Ref holder, which
 * DriverOrderTruckInfoStatusChangeOnResult later reads.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun fetchDriverOrderTruckInfoStatusChange(result:Ref.ObjectRef<BaseResponse<*>?>,request: RequestWithId) {
        result.element= call(HttpUtils.service.getDriverOrderTruckInfoStatusChange(request))
    }
