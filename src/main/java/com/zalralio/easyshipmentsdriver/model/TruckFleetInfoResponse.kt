package com.zalralio.easyshipmentsdriver.model

/**
 * All properties but id have private setters and are nullable. The sample gives descriptions, not
 * example values.
 */
class TruckFleetInfoResponse {

    /**
     * name : 节点
     * unifiedCreditCode : 信用代码
     * identityCard : 身份证
     * legalPersonName : 法人员
     * contactName : 联系人
     * province : 省
     * city : 市
     * area : 区
     * address : 地址
     * businessLicensePic : 营业执照
     * identityCardPic : 身份证
     * roadTransportPermit : 道路运输许可证
     * roadTransportPermitPic : 道路许可证照片
     * accountName : 账户名称
     * accountNumber : 银行卡号
     * openingBank : 开户行
     * bankCardPic : 银行卡照片
     * auditApplyTime : 审核申请
     * id : 车队id
     * contactPhone : 发展营业员电话
     * auditStatus : 审核状态
     * auditFailedReason : 驳回原因
     * auditorId : 审核人id
     * auditPassTime : 审核时间
     * updateTime : 修改时间
     * createTime : 创建时间
     */
    var name : String? = null
        private set
    var unifiedCreditCode : String? = null
        private set
    var identityCard : String? = null
        private set
    var legalPersonName : String? = null
        private set
    var contactName : String? = null
        private set
    var province : String? = null
        private set
    var city : String? = null
        private set
    var area : String? = null
        private set
    var address : String? = null
        private set
    var businessLicensePic : String? = null
        private set
    var identityCardPic : String? = null
        private set
    var roadTransportPermit : String? = null
        private set
    var roadTransportPermitPic : String? = null
        private set
    var accountName : String? = null
        private set
    var accountNumber : String? = null
        private set
    var openingBank : String? = null
        private set
    var bankCardPic : String? = null
        private set
    var auditApplyTime : String? = null
        private set
    var contactPhone : String? = null
        private set
    /**
     * auditStatus is an Int whose codes are not defined here. auditFailedReason holds the
     * rejection reason.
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
     * The times are Strings, unlike the Long createTime in the dictionary models.
     */
    var createTime : String? = null
        private set
    /**
     * id alone has a public setter, so callers may assign it after construction.
     */
    var id: Long?= null

}
