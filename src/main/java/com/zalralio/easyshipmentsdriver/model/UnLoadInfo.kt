/*
 * Immutable ten-field record; goodsWeight, mileage and createTime are strings, so parse them
 * before any arithmetic or comparison.
 */
package com.zalralio.easyshipmentsdriver.model

data class UnLoadInfo (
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
