/*
 * Wraps one keyword string; as a plain class, instances compare by reference.
 */
package com.zalralio.easyshipmentsdriver.model

class ServiceTelRequest(
    /**
     * 关键字
     */
    val key: String
)
