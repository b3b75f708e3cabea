package com.zalralio.easyshipmentsdriver.model

import java.io.Serializable

/**
 * 北向货源查询 司机所在车队租赁的车收到的北向货源列表
 */
data class DriverTruckGoodsListResponse(val total: Int,
                                        val isFirstPage: Boolean,
                                        val isLastPage: Boolean,
                                        val hasPreviousPage: Boolean,
                                        val hasNextPage: Boolean,
                                        val list : List<DriverTruckGoodsList>?)
{
    /**
     * Nested, not inner, so an item holds no reference to the response. Fields have private setters,
     * so callers only read them, and each stays null unless filled.
     */
    class DriverTruckGoodsList : Serializable {
        /**
         * Two separate audit statuses, both nullable; check each for null before comparing.
         */
        var driverAuditStatus: Int? = null
            private set
        var fleetAuditStatus: Int? = null
            private set
        var cargoOwnerName: String? = null
            private set
        var cargoPhone: String? = null
            private set
        var consigneeAddress: String? = null
            private set
        var consignorAddress: String? = null
            private set
        var freightPrice: String? = null
            private set
        var freightPriceUnit: Int? = null
            private set
        var goodsName: String? = null
            private set
        var goodsWeight: String? = null
            private set
        var id: Long? = null
            private set
        var orderTruckCode: String? = null
            private set
        var vaguePhone: String? =null
            private set
    }

}
