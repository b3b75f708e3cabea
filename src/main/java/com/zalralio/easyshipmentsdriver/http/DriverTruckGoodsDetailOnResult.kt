/*
 * Pairs with fetchDriverTruckGoodsDetail through the shared holder: once that fetch has stored a
 * response, invoking this forwards the data as goods detail, or forwards null.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.DriverOderTruckGoodsDetailResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class DriverTruckGoodsDetailOnResult(private val result: Ref.ObjectRef<BaseResponse<*>?>, private val onNext: (data: DriverOderTruckGoodsDetailResponse?) -> Unit) :
        Function0<Unit> {
        override fun invoke() {
            // isSuccess decides the branch, and data is cast to the goods-detail type only when it
            // passes.
            if (isSuccess(result.element)){
                onNext(result.element?.data as (DriverOderTruckGoodsDetailResponse?))
            }else{
                onNext(null)
            }
        }

    }
