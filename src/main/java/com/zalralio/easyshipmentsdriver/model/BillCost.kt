/*
 * Holds one fee's name, its amount kept as text, and an id.
 */
package com.zalralio.easyshipmentsdriver.model

data class BillCost(
    val amount: String,
    val feeName: String,
    val id: Int
)
