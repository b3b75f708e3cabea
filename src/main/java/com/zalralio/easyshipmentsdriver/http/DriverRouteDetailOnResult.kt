/*
 * Completes the route-detail flow: after the fetch fills the holder, invoking this checks the
 * stored response and passes its data on as a route, or passes null.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.DriverRouteListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class DriverRouteDetailOnResult(private val result: Ref.ObjectRef<BaseResponse<*>?>,private val onNext: (data: DriverRouteListResponse.DriverRoute?) -> Unit) :
        Function0<Unit>{
        override fun invoke() {
            if (isSuccess(result.element)){
                // A successful response whose data is null still gives onNext null here.
                onNext.invoke(result.element?.data as (DriverRouteListResponse.DriverRoute?))
            }else{
                onNext.invoke(null)
            }
        }

    }
