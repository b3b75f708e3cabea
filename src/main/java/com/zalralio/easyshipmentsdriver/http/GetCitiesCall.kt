/*
 * Requests the city list with an empty body and stores the awaited response in the caller's
 * holder.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import kotlin.jvm.internal.Ref

suspend fun getCitiesCall(result: Ref.ObjectRef<BaseResponse<*>?>) {
    result.element = HttpUtils.service.getCities(EmptyBody()).call()
}
