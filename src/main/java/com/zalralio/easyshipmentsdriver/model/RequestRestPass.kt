/*
 * Pairs a phone number with a password; as a plain class, it has no generated equals or copy.
 */
package com.zalralio.easyshipmentsdriver.model

class RequestRestPass(
    /**
     * 手机号
     */
    val phone: String,
    /**
     * 密码
     */
    val password: String
)
