package com.zalralio.easyshipmentsdriver.http

class ReadMessageFailureHandler(private val onNext: (Boolean) -> Unit) : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        onNext(false)
    }
}
