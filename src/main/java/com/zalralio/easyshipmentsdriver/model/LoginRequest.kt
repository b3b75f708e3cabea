package com.zalralio.easyshipmentsdriver.model

/**
 * password is the lowercase MD5 hex of what the user typed.
 */
data class LoginRequest(val account: String, val password: String)
