/*
 * Error path for the goods-detail request: the throwable is dropped and onNext receives null, as
 * it would for an unsuccessful response.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.DriverOderTruckGoodsDetailResponse

internal class DriverTruckGoodsDetailOnError(private val onNext: (data: DriverOderTruckGoodsDetailResponse?) -> Unit)
        : Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            onNext.invoke(null)
        }
    }
