package com.zalralio.network.model

/** The answer envelope of every API call: code 200 means success. */
data class BaseResponse<T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
