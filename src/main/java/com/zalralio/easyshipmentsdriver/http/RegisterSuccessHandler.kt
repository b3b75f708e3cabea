/*
 * Turns the stored register response into a CheckPhoneResponse for the caller. On success its data
 * is cast and passed on, possibly null, and any other response yields null.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.CheckPhoneResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class RegisterSuccessHandler(private val result: Ref.ObjectRef<BaseResponse<out Any>?>,
                             private val onNext: (CheckPhoneResponse?) -> Unit) : () -> Unit {

    override fun invoke() {
        if (result.element.isSuccess()) {
            onNext(result.element?.data as CheckPhoneResponse?)
        } else {
            onNext(null)
        }
    }
}
