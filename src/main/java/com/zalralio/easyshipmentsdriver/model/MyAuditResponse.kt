package com.zalralio.easyshipmentsdriver.model

/**
 * 审核状态
 * @param headPortrait          头像
 * @param driverAuditStatus     司机审核状态
 * @param fleetAuditStatus      车队长认证状态
 */
data class MyAuditResponse(
    val headPortrait: String,
    val driverAuditStatus: Int,
    val fleetAuditStatus: Int
)
