/*
 * Maps any error thrown during the SMS code check to onNext(false).
 */
package com.zalralio.easyshipmentsdriver.http

internal class CheckSmsCodeFailure(
    private val onNext: (Boolean) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onNext(false)
    }
}
