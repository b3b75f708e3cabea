/*
 * Holds the fleet certification form as nullable strings: contact, identity, address, bank
 * account, legal person, licence numbers and the picture fields. Every field starts null, so a
 * request carries only what the caller fills in.
 */
package com.zalralio.easyshipmentsdriver.model

/**
 * id is set only when an existing fleet certification is edited.
 */
class CertificationFleetRequest {
    var id: Long? = null
    var name: String? = null
    var contactName: String? = null
    var contactPhone: String? = null
    var identityCard: String? = null
    var province: String? = null
    var city: String? = null
    var area: String? = null
    var address: String? = null
    var accountName: String? = null
    var accountNumber: String? = null
    var openingBank: String? = null
    var identityCardPic: String? = null
    var bankCardPic: String? = null
    var legalPersonName: String? = null
    var unifiedCreditCode: String? = null
    var roadTransportPermit: String? = null
    var businessLicensePic: String? = null
    var roadTransportPermitPic: String? = null
}
