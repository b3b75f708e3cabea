/*
 * Mutable request body holding a driver's position, remark, and start and end route lists.
 */
package com.zalralio.easyshipmentsdriver.model

class AddDriverRoutesRequest {

    var id: Long? = null
    var currentPosition: String? = null
    var remark: String? = null
    var startRoutes: List<Routes>? = null
    var endRoutes: List<Routes>? = null

}
