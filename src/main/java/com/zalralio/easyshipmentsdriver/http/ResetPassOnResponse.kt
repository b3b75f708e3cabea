/*
 * Passes isSuccess of the response held in the shared holder to onNext, so invoke it only after
 * resetPassCall has returned.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class ResetPassOnResponse(
    private val onNext: (Boolean) -> Unit,
    private val result: Ref.ObjectRef<BaseResponse<*>?>
) : () -> Unit {
    override fun invoke() {
        onNext(isSuccess(result.element))
    }
}
