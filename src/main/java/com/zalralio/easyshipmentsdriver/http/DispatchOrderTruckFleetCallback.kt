/*
 * Passes onNext whether the stored fleet dispatch response passes isSuccess, without reading its
 * data; onNext is the first constructor argument.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class DispatchOrderTruckFleetCallback(
    private val onNext: (Boolean) -> Unit, private val result: Ref.ObjectRef<BaseResponse<*>?>
) : () -> Unit {
    override fun invoke() {
        onNext(isSuccess(result.element))
    }

}
