/*
 * One page of trucks a fleet can assign. total is the server's count, and list may be null.
 */
package com.zalralio.easyshipmentsdriver.model

data class FleetAssignTruckListResponse(val total: Int, val list: List<FleetAssignTruck>?) {
    /**
     * emptyOrHeavy 1 means loaded.
     */
    data class FleetAssignTruck(
        val userId: Long?,
        val name: String?,
        val emptyOrHeavy: Int?,
        val category: String?,
        val loadQuality: String?
    )
}
