/*
 * Reports any error from the dictionary list request to the callback as a null result.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListResponse

class GetBaseDictionaryListOnFailure(private val onNext: (BaseDictionaryListResponse?) -> Unit) :
    (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        onNext(null)
    }

}
