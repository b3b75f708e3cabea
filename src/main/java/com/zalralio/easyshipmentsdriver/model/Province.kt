/*
 * Holds one province: numeric code, area name, a nullable point and its City list.
 */
package com.zalralio.easyshipmentsdriver.model

data class Province(
    val code: Int,
    val area: String,
    val point: String?,
    val childList: List<City>
)
