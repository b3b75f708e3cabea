/*
 * Builds a dictionary list request from a type and an optional search word, then stores the
 * awaited response in the caller's holder.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun getBaseDictionaryListCall(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    dictType: String?,
    searchWord: String?
) {
    val request = BaseDictionaryListRequest()
    request.type = dictType
    // With a null search word, value keeps the request's default.
    if (searchWord != null) {
        request.value = searchWord
    }
    result.element = HttpUtils.service.getBaseDictionaryList(request).call()
}
