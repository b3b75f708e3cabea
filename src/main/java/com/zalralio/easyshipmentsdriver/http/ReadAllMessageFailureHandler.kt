/*
 * Reports false to the caller whenever the read-all request throws.
 */
package com.zalralio.easyshipmentsdriver.http

class ReadAllMessageFailureHandler(private val onNext: (Boolean) -> Unit) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        onNext(false)
    }
}
