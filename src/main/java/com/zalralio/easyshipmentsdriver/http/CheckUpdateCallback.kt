/*
 * Reads the stored update-check response and, when isSuccess accepts it, logs its UpdateResponse
 * data and passes that data to onNext; a failed response or missing data passes null.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.UpdateResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import com.zalralio.ychbase.app.iLog
import kotlin.jvm.internal.Ref

internal class CheckUpdateCallback(
    private val result:Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (UpdateResponse?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (isSuccess(result.element)) {
            val res = result.element!!.data as UpdateResponse?
            if (res != null) {
                // Logging happens only when update data is present, so a null result leaves no log
                // entry.
                iLog("app更新", res.toString())
                onNext(res)
            } else {
                onNext(null)
            }
        } else {
            onNext(null)
        }
    }
}
