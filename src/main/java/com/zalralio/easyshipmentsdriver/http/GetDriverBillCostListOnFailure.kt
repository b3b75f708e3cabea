/*
 * Reports any error from the bill cost list request to the callback as null.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.DriverBillCostListResponse

class GetDriverBillCostListOnFailure(private val onNext: (DriverBillCostListResponse?) -> Unit) :
    (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        onNext(null)
    }

}
