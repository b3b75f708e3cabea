/*
 * Passes null to the caller when the register request throws, the same value sent for an
 * unsuccessful response.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.CheckPhoneResponse

class RegisterFailureHandler(private val onNext: (CheckPhoneResponse?) -> Unit)
    : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        onNext(null)
    }
}
