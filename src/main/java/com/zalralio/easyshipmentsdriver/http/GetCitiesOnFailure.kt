/*
 * Reports any error from the city request as a null list.
 */
package com.zalralio.easyshipmentsdriver.http

class GetCitiesOnFailure(private val onNext: (List<*>?) -> Unit) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        onNext(null)
    }

}
