/*
 * Maps any error thrown during fleet dispatch to onNext(false), ignoring the throwable.
 */
package com.zalralio.easyshipmentsdriver.http

internal class DispatchOrderTruckFleetFailure(
    private val onNext: (Boolean) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onNext(false)
    }
}
