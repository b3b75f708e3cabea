package com.zalralio.easyshipmentsdriver.model

/**
 * 发送短信验证码请求参数
 *
 * @property phone 手机号
 * @property type 类型
 */
data class RequestSendSmsCode(
    val phone: String,
    val type: String
)
