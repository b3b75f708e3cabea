/*
 * Carries a single url string returned for an uploaded file.
 */
package com.zalralio.easyshipmentsdriver.model

data class UploadFileResponse(
    val url: String
)
