/*
 * Ignores the throwable and reports a null route, matching what DriverRouteDetailOnResult sends
 * when the response is not successful.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.DriverRouteListResponse

internal class DriverRouteDetailOnError(private val onNext: (data: DriverRouteListResponse.DriverRoute?) -> Unit)
        : Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            onNext.invoke(null)
        }
    }
