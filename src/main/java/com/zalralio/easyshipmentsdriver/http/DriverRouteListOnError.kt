/*
 * Turns any throwable into a null route list, so onNext gets a single null signal for both errors
 * and failures.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.DriverRouteListResponse

internal class DriverRouteListOnError(private val onNext: (data: DriverRouteListResponse?) -> Unit)
        : Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            onNext.invoke(null)
        }
    }
