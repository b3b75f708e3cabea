/*
 * Sends the update check with an empty body through call and stores the response in the shared
 * reference for CheckUpdateCallback.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import kotlin.jvm.internal.Ref

internal suspend fun checkUpdateCall(result: Ref.ObjectRef<BaseResponse<*>?>) {
    result.element = call(
        HttpUtils.service.checkUpdate(EmptyBody())
    )
}
