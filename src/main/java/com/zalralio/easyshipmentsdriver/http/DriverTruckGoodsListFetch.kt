/*
 * Sends the search request to the truck goods list endpoint and places the response in
 * result.element instead of returning it.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.SearchListRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun fetchDriverTruckGoodsList(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    request: SearchListRequest
) {
        result.element= call(HttpUtils.service.getDriverTruckGoodsList(request))
    }
