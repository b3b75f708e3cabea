/*
 * Gives the callback the city list from the shared holder when the response passed isSuccess, and
 * null otherwise.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class GetCitiesOnResult(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (List<*>?) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (result.element.isSuccess()) {
            // Null data also yields null, so callers cannot tell it from a failure.
            onNext(result.element?.data as List<*>?)
        } else {
            onNext(null)
        }
    }

}
