/*
 * Sends the request through HttpUtils.service.submitPersonInfo and stores the response in the
 * shared holder that SubmitPersonInfoOnResponse later reads.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.SubmitPersonInfoRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun submitPersonInfoCall(result: Ref.ObjectRef<BaseResponse<*>?>, request: SubmitPersonInfoRequest) {
    result.element = HttpUtils.service.submitPersonInfo(request).call()
}
