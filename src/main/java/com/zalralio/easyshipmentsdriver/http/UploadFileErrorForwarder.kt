/*
 * Error callback that ignores the throwable and still hands the same URLs to onNext.
 */
package com.zalralio.easyshipmentsdriver.http

internal class UploadFileErrorForwarder(val onNext: (paths: List<String>) -> Unit, val urls: List<String>): (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        onNext(urls)
    }
}
