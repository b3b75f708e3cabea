/*
 * Pairs an integer status with a non-null text reason describing it.
 */
package com.zalralio.easyshipmentsdriver.model

data class CheckPhoneResponse(
    /*状态*/
    val status: Int,
    /*描述*/
    val reason: String
)
