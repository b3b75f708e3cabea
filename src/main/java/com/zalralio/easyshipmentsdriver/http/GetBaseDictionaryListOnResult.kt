/*
 * Hands the callback the dictionary list data from the shared response holder when it passed
 * isSuccess, and null otherwise.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class GetBaseDictionaryListOnResult(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (BaseDictionaryListResponse?) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (result.element.isSuccess()) {
            // A null data field reaches the callback as null, the same as a failed response.
            onNext(result.element?.data as BaseDictionaryListResponse?)
        } else {
            onNext(null)
        }
    }

}
