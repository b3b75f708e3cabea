/*
 * Reports whether the remove-route response in the shared holder counts as a success, so it must
 * run after removeDriverRouteCall has filled the holder.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class RemoveDriverRouteSuccessHandler(private val onNext: (Boolean) -> Unit,
                                      private val result: Ref.ObjectRef<BaseResponse<out Any>?>) : () -> Unit {

    override fun invoke() {
        onNext(result.element.isSuccess())
    }
}
