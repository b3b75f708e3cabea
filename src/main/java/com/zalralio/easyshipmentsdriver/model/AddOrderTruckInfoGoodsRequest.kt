/*
 * Request that attaches goods weight, handling type and pics to an order truck.
 */
package com.zalralio.easyshipmentsdriver.model

data class AddOrderTruckInfoGoodsRequest(
        val orderTruckId: Long,
        val goodsWeight: String,
        val handlingType: Int,
        val pics: String
)
