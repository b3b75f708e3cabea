package com.zalralio.easyshipmentsdriver.model

/**
 * A null status or userType leaves that filter off. Pages hold 10 entries.
 */
class DriverOrderTruckInfoListRequest {
    var status: Int? = null
    var userType: Int? = null
    var pageNum: Int = 1
    var searchWord: String? = null
}
