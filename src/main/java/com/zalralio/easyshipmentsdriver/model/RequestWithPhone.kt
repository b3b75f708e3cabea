package com.zalralio.easyshipmentsdriver.model

/**
 * 账号请求
 *
 * @property account 账号
 */
data class RequestWithPhone(
    val account: String
)
