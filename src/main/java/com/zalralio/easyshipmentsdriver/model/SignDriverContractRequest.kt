package com.zalralio.easyshipmentsdriver.model

/**
 * 签订司机合同 - 请求参数
 */
data class SignDriverContractRequest(
    val orderTruckId: Long
)
