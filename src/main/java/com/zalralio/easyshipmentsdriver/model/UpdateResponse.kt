/*
 * Holds an update check result: update flags, download url, version and change notes.
 */
package com.zalralio.easyshipmentsdriver.model

data class UpdateResponse(
    val isUpdate: Int,//0 不更新 1更新 2强制更新
    val isForceUpdate: Int,
    val url: String,
    val version: String,
    val contentList:ArrayList<String>
)
