/*
 * Gathers a driver's identity, license, truck and bank details into one mutable object that
 * callers fill in one field at a time before use.
 */
package com.zalralio.easyshipmentsdriver.model

/**
 * This is a plain class rather than a data class, so two instances compare by identity, with no
 * generated copy() or value-based toString.
 */
class CertificationDriverRequest {
    /**
     * Every field here starts as null, so any field left unset stays null and readers must handle
     * that.
     */
    var id: Long? = null
    var truckId: Long? = null
    var name: String? = null
    var identityCard: String? = null
    var identityAddress: String? = null
    var licensePlateNumber: String? = null
    var licensePlateColor: String? = null
    var licensePlateType: String? = null
    var licensePlateColorCode: String? = null
    var category: String? = null
    var categoryCode: String? = null
    var quality: String? = null
    var loadQuality: String? = null
    var axlesNumber: String? = null
    var roadTransportPermit: String? = null
    var roadTransportCertificate: String? = null
    /**
     * Limit dates are plain strings, and no format or range is checked here.
     */
    var roadTransportCertificateLimitdate: String? = null
    var qualificationCertificate: String? = null
    var qualificationCertificateLimitdate: String? = null

    // 驾驶
    var driverLicenseType: String? = null
    var driverLicense: String? = null
    var driverLicenseLimitdate: String? = null
    var truckLicenseLimitdate: String? = null
    var yearlyInspectionLimitdate: String? = null
    /**
     * Picture fields also hold plain strings, and nothing here checks what they contain.
     */
    var driverLicensePic: String? = null
    var qualificationCertificatePic: String? = null
    var identityCardFrontPic: String? = null
    var identityCardBackPic: String? = null
    var roadTransportCertificatePic: String? = null
    var accountName: String? = null // 账户名称
    var accountNumber: String? = null // 银行账号
    var openingBank: String? = null // 开户银行
    var openingBankCode: String? = null
    var openingSubbranch: String? = null // 开户支行
    var bankCardPic: String? = null // 银行卡正面
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var address: String? = null
    var length: String? = null
    var width: String? = null
    var height: String? = null
    var truckLicensePic: String? = null
    var frameNumber: String? = null // 车架号码
    var engineNumber: String? = null // 发动机号码
    var insuranceCompanyName: String? = null // 保险公司
    var roadMaintenanceTicket: String? = null // 养路费凭证
    var policyNo: String? = null // 保单号码
    /**
     * Unlike every other field, this one starts at 0 rather than null, though a caller may still
     * set it to null.
     */
    var isWithTrailer: Int? = 0 // 是否带拖车
}
