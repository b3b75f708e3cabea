/*
 * Requests truck goods detail by id and stores the response in the caller's Ref holder. It returns
 * nothing itself, so the result travels only through the holder.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun fetchDriverTruckGoodsDetail(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    request: RequestWithId
) {
        result.element= call(HttpUtils.service.getDriverTruckGoodsDetail(request))
    }
