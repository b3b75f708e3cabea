/*
 * Uploads every multipart part in one request, stores the response in the caller's shared ref, and
 * appends each returned file URL to urls.
 */
package com.zalralio.easyshipmentsdriver.http

import com.zalralio.easyshipmentsdriver.model.UploadFileResponse
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref
import okhttp3.MultipartBody

internal suspend fun uploadFileWithUriBody(result: Ref.ObjectRef<BaseResponse<*>?>, multipartList: ArrayList<MultipartBody.Part>, urls: MutableList<String>) {
    result.element = call(HttpUtils.service.uploadFiles(multipartList))
    // A null response or null data adds nothing to urls, and entries already in the list stay in
    // place.
    result.element?.let {
        (it.data as ArrayList<UploadFileResponse>?)?.let { list ->
            list.forEach { r -> urls.add(r.url) }
        }
    }
}
