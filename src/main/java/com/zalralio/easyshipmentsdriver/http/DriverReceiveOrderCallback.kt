/*
 * Passes onNext whether the stored receive-order response passes isSuccess, without reading its
 * data; onNext comes before result in the constructor.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class DriverReceiveOrderCallback(
    private val onNext: (Boolean) -> Unit, private val result: Ref.ObjectRef<BaseResponse<*>?>
) : () -> Unit {
    override fun invoke() {
        onNext(isSuccess(result.element))
    }

}
