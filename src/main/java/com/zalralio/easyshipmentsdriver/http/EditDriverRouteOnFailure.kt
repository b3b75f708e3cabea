/*
 * Reports any error thrown by the route edit as false.
 */
package com.zalralio.easyshipmentsdriver.http

class EditDriverRouteOnFailure(private val onNext: (Boolean) -> Unit) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        onNext(false)
    }

}
