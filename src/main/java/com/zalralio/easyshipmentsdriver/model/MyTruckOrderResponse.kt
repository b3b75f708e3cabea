package com.zalralio.easyshipmentsdriver.model

/**
 * 我的运单
 */
data class MyTruckOrderResponse(
    val monthComplete: Int,
    val todayComplete: Int,
    val weekComplete: Int
)
