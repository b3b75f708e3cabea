/*
 * Read-only holder for one order truck's full detail. Every property starts null and has a private
 * setter. The class declares no constructor parameters or methods, so outside Kotlin code can only
 * read it. Values arrive only through something that writes fields directly, such as a
 * reflection-based parser. As a plain class rather than a data class, two instances compare by
 * identity, not by content.
 */
package com.zalralio.easyshipmentsdriver.model

import java.io.Serializable

/**
 * Implements Serializable without a serialVersionUID, so the JVM derives one from the class shape;
 * adding or removing a property makes previously serialized instances unreadable.
 */
class DriverOrderTruckInfoDetailResponse : Serializable {
    /**
     * Amounts here and below are Strings, not numbers, so any sum or comparison needs the caller
     * to parse them and to handle null or unparsable text.
     */
    var alreadyPayFreightAmount: String? = null
        private set
    var alreadyPayOtherAmount: String? = null
        private set
    var alreadyPayServiceAmount: String? = null
        private set
    var alreadyRecFreightAmount: String? = null
        private set
    var alreadyRecServiceAmount: String? = null
        private set
    var cargoAccountId: Int? = null
        private set
    var consigneeAddress: String? = null
        private set
    var consigneeArea: String? = null
        private set
    var consigneeCity: String? = null
        private set
    var consigneeName: String? = null
        private set
    var consigneePhone: String? = null
        private set
    var consigneeProvince: String? = null
        private set
    var consignorAddress: String? = null
        private set
    var consignorArea: String? = null
        private set
    var consignorCity: String? = null
        private set
    var consignorName: String? = null
        private set
    var consignorPhone: String? = null
        private set
    var consignorProvince: String? = null
        private set
    var createTime: String? = null
        private set
    var distance: String? = null
        private set
    var driverName: String? = null
        private set
    var driverReceiveTime: String? = null
        private set
    var driverUserId: Int? = null
        private set
    var freightPrice: String? = null
        private set
    /**
     * This, loadType, roadLossType, orderStatus and status are bare Int? codes with no enum or
     * constants in this class; null means the field was never filled.
     */
    var freightPriceUnit: Int? = null
        private set
    var goodsCategory: String? = null
        private set
    var goodsCategoryCode: String? = null
        private set
    var goodsGoodsWeight: String? = null
        private set
    var goodsId: Int? = null
        private set
    var goodsName: String? = null
        private set
    var goodsPrice: String? = null
        private set
    var goodsVolume: String? = null
        private set
    var goodsWeight: String? = null
        private set
    /**
     * The only Long id here; driverUserId, goodsId, truckId and the other ids are Int, so
     * comparing across them needs a widening conversion.
     */
    var id: Long? = null
        private set
    var insuranceCompany: String? = null
        private set
    var insuranceCompanyCode: String? = null
        private set
    /**
     * Kept as a String rather than a Boolean, so checks must compare text and treat null
     * separately.
     */
    var isSnatchOrder: String? = null
        private set
    var licensePlateNumber: String? = null
        private set
    var loadGoodsWeight: String? = null
        private set
    var loadTime: String? = null
        private set
    var loadType: Int? = null
        private set
    var loadingLimitdate: String? = null
        private set
    var operatorId: Int? = null
        private set
    var orderStatus: Int? = null
        private set
    var orderTruckCode: String? = null
        private set
    var policyNo: String? = null
        private set
    var policyPic: String? = null
        private set
    var reportStatus: String? = null
        private set
    var reportTime: String? = null
        private set
    var roadLossLimit: String? = null
        private set
    var roadLossType: Int? = null
        private set
    var serviceRate: String? = null
        private set
    var status: Int? = null
        private set
    var statusChanges: String? = null
        private set
    var taxAddedCargo: String? = null
        private set
    var taxAddedDriver: String? = null
        private set
    var taxAdditional: String? = null
        private set
    var taxPersonal: String? = null
        private set
    var taxStampCargo: String? = null
        private set
    var taxStampDriver: String? = null
        private set
    var totalPayFreightAmount: String? = null
        private set
    var totalPayOtherAmount: String? = null
        private set
    var totalPayServiceAmount: String? = null
        private set
    var totalRecFreightAmount: String? = null
        private set
    var totalRecServiceAmount: String? = null
        private set
    /**
     * The only collection property; serializing this object also serializes the list and each
     * Transportation, so both must be Serializable or writing fails with NotSerializableException.
     */
    var transportationList: List<Transportation>? = null
        private set
    var truckFleetId: String? = null
        private set
    var truckId: Int? = null
        private set
    var unLoadGoodsWeight: String? = null
        private set
    var unLoadTime: String? = null
        private set
    var unloadingLimitdate: String? = null
        private set
    var userType: String? = null
        private set
    var validityTerm: String? = null
        private set
}
