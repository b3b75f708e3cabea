/*
 * Turns the stored SMS check response into a Boolean for onNext: true only when the response
 * succeeds and its data has isPass equal to 1.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.CheckCodeResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class CheckSmsCodeCallback(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (isSuccess(result.element)) {
            val res = result.element?.data as CheckCodeResponse?
            if (res != null) {
                // Any other isPass value, such as 0, counts as a failed check.
                onNext(res.isPass == 1)
            } else {
                onNext(false)
            }
        } else {
            onNext(false)
        }
    }
}
