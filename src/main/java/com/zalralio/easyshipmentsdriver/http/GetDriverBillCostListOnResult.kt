/*
 * Gives the callback the bill cost list data from the shared holder when the response passed
 * isSuccess, and null otherwise.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.DriverBillCostListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class GetDriverBillCostListOnResult(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (DriverBillCostListResponse?) -> Unit
) : () -> Unit {

    override fun invoke() {
        if (result.element.isSuccess()) {
            // Null data yields null too, which the callback cannot tell apart from a failed
            // response.
            onNext(result.element?.data as DriverBillCostListResponse?)
        } else {
            onNext(null)
        }
    }

}
