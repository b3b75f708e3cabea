/*
 * Hands onNext the stored response's data as a CheckDriverTransitOrderResponse when isSuccess
 * accepts the response, and null otherwise.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.CheckDriverTransitOrderResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class CheckFleetDispatchOrderCallback(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (CheckDriverTransitOrderResponse?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (isSuccess(result.element)) {
            // The cast is to a nullable type, so a success with no data passes null.
            onNext(result.element?.data as CheckDriverTransitOrderResponse?)
        } else {
            onNext(null)
        }
    }
}
