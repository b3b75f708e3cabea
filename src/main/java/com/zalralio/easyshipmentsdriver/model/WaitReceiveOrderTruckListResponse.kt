/*
 * Models one page of waybill entries with paging flags, a user type and a nullable list of
 * entries.
 */
package com.zalralio.easyshipmentsdriver.model

import java.io.Serializable

/**
 * Callers must handle list being null as well as empty.
 */
data class WaitReceiveOrderTruckListResponse(
    val total: Int,
    val isFirstPage: Boolean,
    val isLastPage: Boolean,
    val hasPreviousPage: Boolean,
    val hasNextPage: Boolean,
    val userType: Int,
    val list: List<WaitReceiveOrderTruck>?
) {
    /**
     * Being Serializable, an entry can be put in an Intent or Bundle.
     */
    class WaitReceiveOrderTruck : Serializable {
        /**
        当前状态 0招单中   1已提货  2已到达
        freightPriceUnit 运费单位 1:每吨 2：每立方
         isSnatchOrder是否已抢单1是  0否
         */

        var id: Long? = null//运单id
            /**
             * Every property here has a private setter, so outside code cannot assign values; each
             * stays null unless a reflection-based parser fills it.
             */
            private set
        var goodsGoodsWeight: String? = null//载重
            private set
        var goodsName: String? = null//货物名称
            private set
        var consignorAddress: String? = null//发货地址
            private set
        var consigneeAddress: String? = null//收货地址
            private set
        var goodsWeight: String? = null//货物重量
            private set
        var freightPrice: String? = null//运费单价
            private set
        var freightPriceUnit: Int? = null//运费单位
            private set
        var orderTruckCode: String? = null//运单编号
            private set
        var isSnatchOrder: Int? = null//是否已抢单
            private set
        var orderStatus: Int? = null//运单状态
            private set
        var cargoOwnerName: String? = null
            private set
        var cargoPhone: String? = null
            private set
    }
}
