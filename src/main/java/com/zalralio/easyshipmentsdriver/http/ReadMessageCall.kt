/*
 * Sends a read request built from the given WithMessageIdRequest and stores the response in the
 * shared holder for the success handler to read.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.WithMessageIdRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun readMessageCall(result: Ref.ObjectRef<BaseResponse<out Any>?>, request: WithMessageIdRequest) {
    result.element = HttpUtils.service.readMessage(request).call()
}
