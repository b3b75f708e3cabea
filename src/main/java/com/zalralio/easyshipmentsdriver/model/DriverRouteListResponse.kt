package com.zalralio.easyshipmentsdriver.model

import java.io.Serializable

/**
 * 司机路线列表
 **/
data class DriverRouteListResponse(val total: Int,
                                   val isFirstPage: Boolean,
                                   val isLastPage: Boolean,
                                   val hasPreviousPage: Boolean,
                                   val hasNextPage: Boolean,
                                   val list : List<DriverRoute>?)
{
    /**
     * Nested, not inner, so a route holds no reference to the response and can be serialized
     * alone. Its fields are read-only from outside.
     */
    class DriverRoute : Serializable                {
        var createTime : String? = null
          private set
        /**
         * Either route list may be null.
         */
        var endRoutes  : List<Routes>? = null
          private set
        var startRoutes : List<Routes>? = null
          private set
        var id : Long? =null
            private set
        var remark : String? =null
            private set
        var userId : Long? = null
            private set

    }
}
