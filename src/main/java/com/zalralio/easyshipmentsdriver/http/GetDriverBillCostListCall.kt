/*
 * Requests the driver's bill cost list for the given id request and stores the awaited response in
 * the caller's holder.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun getDriverBillCostListCall(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    request: RequestWithId
) {
    result.element = HttpUtils.service.getDriverBillCostList(request).call()
}
