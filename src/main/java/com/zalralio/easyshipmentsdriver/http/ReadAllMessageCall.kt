/*
 * Sends a read-all-messages request with an empty body and stores the response in the shared
 * holder for the success handler.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import kotlin.jvm.internal.Ref

suspend fun readAllMessageCall(result: Ref.ObjectRef<BaseResponse<out Any>?>) {
    result.element = HttpUtils.service.readAllMessage(EmptyBody()).call()
}
