/*
 * Groups goods weights, mileage and load and unload info; weights and mileage stay strings.
 */
package com.zalralio.easyshipmentsdriver.model

data class DriverOrderTruckInfoGoodsDetailInfoResponse(
    val goodsWeight: String,
    val goodsWeightLoad: String,
    val goodsWeightUnLoad: String,
    val loadInfo: LoadInfo,
    val mileage: String,
    val unLoadInfo: UnLoadInfo
)
