/*
 * Posts the paging body to the route-list endpoint and keeps the response in the holder shared
 * with DriverRouteListOnResult.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.PagingBody
import kotlin.jvm.internal.Ref

suspend fun fetchDriverRouteList(result: Ref.ObjectRef<BaseResponse<*>?>, request: PagingBody) {
    result.element = call(HttpUtils.service.getDriverRouteList(request))
}
