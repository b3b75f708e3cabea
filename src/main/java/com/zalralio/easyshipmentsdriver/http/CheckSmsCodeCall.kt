/*
 * Sends the SMS code check request through call and stores its response in the shared reference
 * for a later callback to read.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.RequestCheckCode
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal suspend fun checkSmsCodeCall(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    request: RequestCheckCode
) {
    result.element = call(
        HttpUtils.service.checkSmsCode(request)
    )
}
