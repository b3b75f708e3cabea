package com.zalralio.easyshipmentsdriver.model

/**
 * Most properties have private setters and are read-only outside this class. Every property is
 * nullable and starts as null.
 */
class TruckDriverResponse {

    /**
     * truckId : 1
     * truckFleetId : 10
     * licensePlateNumber : 鲁Y12345
     * licensePlateColorCode : 1
     * licensePlateColor : 蓝色
     * licensePlateType : s
     * driverLicenseType : s
     * axlesNumber : 4
     * length : 长
     * width : 宽
     * height : 高
     * loadQuality : 运载质里
     * frameNumber : 车辆识别码
     * insuranceCompanyName : 保险公司名称
     * policyNo : 保险单号
     * yearlyInspectionLimitdate : 年检有效期
     * qualificationCertificate : 营运许可证/道路从业资格证
     * qualificationCertificateLimitdate : 有效期
     * driverLicense : 驾驶证
     * driverLicenseLimitdate : 驾驶证有效期
     * isWithTrailer : 是否挂车
     * category : 挂车类型
     * categoryCode : 挂车编号
     * quality : 挂车运载质量
     * roadTransportCertificate : 挂车道路运输证号
     * roadTransportCertificateLimitdate : 道路运输证号有效期
     * roadTransportPermit : 挂车道路运营许可证号
     * name : 姓名
     * identityCard : 身份证
     * province : 省
     * city : 市
     * area : 区
     * address : 详细地址
     * accountName : 账户名称
     * accountNumber : 银行账号
     * openingBank : 银行
     * openingBankCode : 银行编码
     * openingSubbranch : 开户支行
     * identityCardFrontPic : 身份证正面
     * identityCardBackPic : 身份证反面
     * truckLicensePic : 车辆行驶证
     * truckLicenseLimitdate : 车辆行驶证有效期
     * qualificationCertificatePic : 道路从业资格证/运输许可证
     * qualificationCertificateLimitdate : 道路从业资格证过期时间
     * driverLicensePic : 副驾驶证正面
     * driverLicenseLimitdate : 副驾驶过期时间
     * roadTransportCertificatePic : 道路运输证
     * roadTransportCertificateLimitdate : 道路运输证过期时间
     * bankCardPic : 银行卡照片
     * auditApplyTime : 审核申请
     * id : 1
     * driverType : 司机类型(1司机2副驾)
     * auditStatus : 审核状态
     * auditFailedReason : 驳回原因
     * auditorId : 审核人
     * auditPassTime : 审核通过时间
     * updateTime : 修改时间
     * createTime : 创建时间
     */
    var truckId : Long? = null
        private set
    var truckFleetId : Long? = null
        private set
    var licensePlateNumber : String? = null
        private set
    /**
     * These three properties keep public setters. Unlike the rest, callers can overwrite them.
     */
    var licensePlateColorCode : String? = null
    var licensePlateColor : String? = null
    var licensePlateType : String? = null
    var driverLicenseType : String? = null
        private set
    /**
     * Axle count and the dimensions are Strings, and the sample holds words rather than numbers.
     * Check them before parsing to numbers.
     */
    var axlesNumber : String? = null
        private set
    var length : String? = null
        private set
    var width : String? = null
        private set
    var height : String? = null
        private set
    var loadQuality : String? = null
        private set
    var frameNumber : String? = null
        private set
    /**
     * engineNumber is not in the sample key list, nor are identityAddress and
     * roadMaintenanceTicket. The list above is not exhaustive.
     */
    var engineNumber:String? = null
        private set
    var insuranceCompanyName : String? = null
        private set
    var policyNo : String? = null
        private set
    /**
     * The expiry and limit dates are kept as raw Strings. Nothing here parses or compares them.
     */
    var yearlyInspectionLimitdate : String? = null
        private set
    var qualificationCertificate : String? = null
        private set
    /**
     * The sample lists this key twice, as it does driverLicenseLimitdate and
     * roadTransportCertificateLimitdate. Each still maps to a single property.
     */
    var qualificationCertificateLimitdate : String? = null
        private set
    var driverLicense : String? = null
        private set
    var driverLicenseLimitdate : String? = null
        private set
    /**
     * Per the sample this tells whether a trailer is attached. It is an Int, not a Boolean, and
     * its values are not defined here.
     */
    var isWithTrailer : Int? = null
        private set
    var category : String? = null
        private set
    var categoryCode : String? = null
        private set
    var quality : String? = null
        private set
    var roadTransportCertificate : String? = null
        private set
    var roadTransportCertificateLimitdate : String? = null
        private set
    var roadTransportPermit : String? = null
        private set
    var name : String? = null
        private set
    var identityCard : String? = null
        private set
    var identityAddress : String? = null
        private set
    var province : String? = null
        private set
    var city : String? = null
        private set
    var area : String? = null
        private set
    var address : String? = null
        private set
    var accountName : String? = null
        private set
    var accountNumber : String? = null
        private set
    var openingBank : String? = null
        private set
    var openingBankCode : String? = null
        private set
    var openingSubbranch : String? = null
        private set
    var identityCardFrontPic : String? = null
        private set
    var identityCardBackPic : String? = null
        private set
    var truckLicensePic : String? = null
        private set
    var truckLicenseLimitdate : String? = null
        private set
    var qualificationCertificatePic : String? = null
        private set
    var roadMaintenanceTicket:String? = null
        private set
    var driverLicensePic : String? = null
        private set
    var roadTransportCertificatePic : String? = null
        private set
    var bankCardPic : String? = null
        private set
    var auditApplyTime : String? = null
        private set
    var id : Long? = null
        private set
    /**
     * Per the sample, 1 means driver and 2 means co-driver.
     */
    var driverType : Int? = null
        private set
    /**
     * auditStatus codes are not defined in this class.
     */
    var auditStatus : Int? = null
        private set
    var auditFailedReason : String? = null
        private set
    var auditorId : String? = null
        private set
    var auditPassTime : String? = null
        private set
    var updateTime : String? = null
        private set
    /**
     * The times here are Strings, while createTime in Transportation and TruckType is a Long.
     */
    var createTime : String? = null
        private set

}
