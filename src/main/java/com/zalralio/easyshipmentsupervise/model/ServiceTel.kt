package com.zalralio.easyshipmentsupervise.model

/** The service hotline number. */
data class ServiceTel(val serviceTel: String?)
