/*
 * String keys that a MessageEvent name can be compared with, to tell which refresh or sign-in
 * completion signal it carries.
 */
package com.zalralio.easyshipmentsdriver.events

object Events {
    val FINISH_AUTH = "finish_auth"
    val REFRESH_DRIVER_ROUTE = "refresh_driver_route"
    val REFRESH_RECEIVE_ORDER = "refresh_receive_order"
    val REFRESH_ORDER_INFO = "refresh_order_info"
    val REFRESH_BILLS_INFO = "refresh_bills_info"
    val REFRESH_WAY_BILL = "refresh_way_bill"
}
