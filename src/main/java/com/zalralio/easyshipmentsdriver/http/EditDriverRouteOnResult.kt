/*
 * Tells the callback whether the route edit succeeded, by checking the response held in the shared
 * holder with isSuccess.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class EditDriverRouteOnResult(
    private val onNext: (Boolean) -> Unit,
    private val result: Ref.ObjectRef<BaseResponse<*>?>
) : () -> Unit {

    /**
     * The holder must already be filled by the edit call, or the check sees its previous content.
     */
    override fun invoke() {
        onNext(result.element.isSuccess())
    }

}
