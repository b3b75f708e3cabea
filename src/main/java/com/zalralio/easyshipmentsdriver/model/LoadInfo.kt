package com.zalralio.easyshipmentsdriver.model

/**
 * The loading record; the same fields as UnLoadInfo.
 */
data class LoadInfo (
    val createTime       :String,
    val goodsWeight      :String,
    val handlingType     :Int,
    val id               :Long,
    val mileage          :String,
    val operatorId       :Int,
    val operatorUserType :String,
    val orderTruckId     :Int,
    val pics             :String,
    val status           :Int
)
