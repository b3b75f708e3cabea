package com.zalralio.easyshipmentsdriver.model

/**
 * 检查验证码
 *
 * @property phone 手机号
 * @property type 验证码类型
 * @property code 验证码
 */
data class RequestCheckCode(
    val phone: String,
    val type: String,
    val code: String
)
