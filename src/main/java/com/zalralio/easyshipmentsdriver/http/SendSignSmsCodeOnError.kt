/*
 * Error callback that discards the throwable and reports false to onNext.
 */
package com.zalralio.easyshipmentsdriver.http

class SendSignSmsCodeOnError(private val onNext: (Boolean) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onNext(false)
    }
}
