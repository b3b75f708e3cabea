/*
 * Reads the response that the status-change fetch left in the shared holder and passes its data to
 * onNext as a list, or passes null when isSuccess rejects the response.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class DriverOrderTruckInfoStatusChangeOnResult(private val result:Ref.ObjectRef<BaseResponse<*>?>,private val onNext: (data: List<Any>?) -> Unit) :
        Function0<Unit>{
        override fun invoke() {
            if (isSuccess(result.element)){
                onNext.invoke(result.element?.data as (List<Any>?))
            }else{
                onNext.invoke(null)
            }
        }

    }
