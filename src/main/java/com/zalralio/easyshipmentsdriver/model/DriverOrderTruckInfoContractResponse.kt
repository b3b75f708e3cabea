/*
 * Immutable value holder for one contract record linked to an order truck, compared by all nine
 * fields.
 */
package com.zalralio.easyshipmentsdriver.model

data class DriverOrderTruckInfoContractResponse(
    val contractPath: String,
    val contractType: Int,
    val createTime: String,
    val updateTime: String,
    val id: Long,
    val orderTruckId: Int,
    val signatory: Int,
    val status: Int,
	val phone: String
)
