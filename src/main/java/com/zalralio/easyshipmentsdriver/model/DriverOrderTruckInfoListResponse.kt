package com.zalralio.easyshipmentsdriver.model

import java.io.Serializable

/**
 * 当前可接趟次列表
 */

data class DriverOrderTruckInfoListResponse(val total: Int,
                                            val isFirstPage: Boolean,
                                            val isLastPage: Boolean,
                                            val hasPreviousPage: Boolean,
                                            val hasNextPage: Boolean,
                                            val userType:Int,
                                            val list: List<DriverOrderTruckInfo>?)
{
    /**
     * Nested, not inner, so an item holds no reference to the response and can be serialized
     * alone. Setters are private: outside code can read the fields but not change them, and any
     * field never filled stays null.
     */
    class DriverOrderTruckInfo : Serializable {
        var cargoOwnerName : String? = null
          private set
        var cargoPhone : String? = null
          private set
        var consigneeAddress : String? = null
          private set
        var consignorAddress : String? = null
          private set
        var freightPrice : String? = null
          private set
        var freightPriceUnit : Int? = null
          private set
        var goodsGoodsWeight : String? = null
          private set
        var goodsName : String? = null
          private set
        var goodsWeight : String? = null
          private set
       var id : Long? = null
          private set
        var isSnatchOrder : Int? = null
          private set
        var orderStatus : Int? = null
          private set
        var orderTruckCode : String? = null
          private set
        /**
         * Set per item and nullable, separate from the response-level userType.
         */
        var userType : Int? = null
          private set
    }

}
