/*
 * Discards the throwable and reports null, so a thrown error reaches callers just like an
 * unsuccessful response.
 */
package com.zalralio.easyshipmentsdriver.http

internal class DriverOrderTruckInfoStatusChangeOnError(private val onNext: (data: List<Any>?) -> Unit)
        : Function1<Throwable, Unit> {
        override fun invoke(it: Throwable) {
            onNext.invoke(null)
        }
    }
