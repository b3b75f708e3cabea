/*
 * Holds one status-change record as nullable fields that stay null until set; most have private
 * setters, so outside code only reads them.
 */
package com.zalralio.easyshipmentsdriver.model

/**
 * 司机接趟后改变状态应答
 **/
class DriverOrderTruckInfoStatusChangeResponse {
    var createTime: String? = null
        private set
    var id: Long? = null
        private set
    var operatorId: String? = null
        private set
    /**
     * This setter is public, so outside code can change operatorName.
     */
    var operatorName: String? = null
    var operatorType: Int? = null
        private set
    var orderTruckId: Int? = null
        private set
    /**
     * Like operatorName, status keeps a public setter.
     */
    var status: Int? = null
}
