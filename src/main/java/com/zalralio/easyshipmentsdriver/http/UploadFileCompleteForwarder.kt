/*
 * Completion callback that hands the collected upload URLs to onNext.
 */
package com.zalralio.easyshipmentsdriver.http

internal class UploadFileCompleteForwarder(val onNext: (paths: List<String>) -> Unit, val urls: List<String>): () -> Unit {
    override fun invoke() {
        onNext(urls)
    }
}
