/*
 * Groups a list of Dispatch entries, which may be empty, under one orderTruckId.
 */
package com.zalralio.easyshipmentsdriver.model

data class DispatchOrderTruckFleetRequest(
    /**
     * 派单列表
     */
    val dispatchList: List<Dispatch>,
    /**
     * 视运单
     */
    val orderTruckId: Long
)
