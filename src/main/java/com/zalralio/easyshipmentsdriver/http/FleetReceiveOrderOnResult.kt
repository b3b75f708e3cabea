/*
 * Tells the callback whether the receive-order response held in the shared holder passed the
 * isSuccess check.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class FleetReceiveOrderOnResult(
    private val onNext: (Boolean) -> Unit,
    private val result: Ref.ObjectRef<BaseResponse<*>?>
) : () -> Unit {

    override fun invoke() {
        onNext(result.element.isSuccess())
    }

}
