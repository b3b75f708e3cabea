/*
 * Maps any error thrown while receiving an order to onNext(false).
 */
package com.zalralio.easyshipmentsdriver.http

internal class DriverReceiveOrderFailure(
    private val onNext: (Boolean) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onNext(false)
    }
}
