package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.CheckPhoneResponse

class RegisterFailureHandler(private val onNext: (CheckPhoneResponse?) -> Unit)
    : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        onNext(null)
    }
}
