/*
 * Meant to run after fetchDriverRouteList has filled result.element, because it reads the holder
 * rather than taking the response as an argument.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.DriverRouteListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class DriverRouteListOnResult(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (data: DriverRouteListResponse?) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        // An unsuccessful response gives onNext null, which is the same value
        // DriverRouteListOnError sends.
        if (isSuccess(result.element)) {
            onNext(result.element?.data as (DriverRouteListResponse?))
        } else {
            onNext(null)
        }
    }

}
