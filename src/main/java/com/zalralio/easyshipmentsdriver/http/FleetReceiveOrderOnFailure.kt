/*
 * Reports any error from the receive-order request as false to the callback.
 */
package com.zalralio.easyshipmentsdriver.http

class FleetReceiveOrderOnFailure(private val onNext: (Boolean) -> Unit) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        onNext(false)
    }

}
