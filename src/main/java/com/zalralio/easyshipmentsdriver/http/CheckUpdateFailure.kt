/*
 * Maps any error thrown during the update check to onNext(null), the same result as a failed or
 * empty response.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.UpdateResponse

internal class CheckUpdateFailure(
    private val onNext: (UpdateResponse?) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        onNext(null)
    }
}
