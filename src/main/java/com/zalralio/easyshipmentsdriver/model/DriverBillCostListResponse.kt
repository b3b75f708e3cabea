/*
 * Pairs a list of BillCost entries with their total amount, kept as text.
 */
package com.zalralio.easyshipmentsdriver.model

data class DriverBillCostListResponse(
    val list: List<BillCost>,
    val totalAmount: String
)
