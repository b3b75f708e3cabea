package com.zalralio.easyshipmentsdriver.model

/**
 * isApply 0 means the user has not yet applied for certification.
 */
data class LoginResponse(
    val userId: Long,
    val token: String,
    val name: String?,
    val headPortrait: String?,
    val isApply: Int
)
