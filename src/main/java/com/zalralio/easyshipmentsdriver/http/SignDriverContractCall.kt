/*
 * Sends the request through HttpUtils.service.signDriverContract and stores the response in the
 * shared holder that SignDriverContractOnResponse later reads.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.SignDriverContractRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun signDriverContractCall(result: Ref.ObjectRef<BaseResponse<*>?>, request: SignDriverContractRequest) {
    result.element = HttpUtils.service.signDriverContract(request).call()
}
