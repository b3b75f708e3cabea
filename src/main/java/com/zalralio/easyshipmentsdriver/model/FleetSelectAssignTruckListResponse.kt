package com.zalralio.easyshipmentsdriver.model

/**
 * The user ids of the drivers already assigned to the order.
 */
class FleetSelectAssignTruckListResponse : ArrayList<Long>()
