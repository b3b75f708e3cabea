package com.zalralio.easyshipmentsdriver.model

/**
 * 我的本人信息
 * @param account               账号
 * @param driverAuditStatus     司机认证状态
 * @param fleetAuditStatus      车队长状态
 * @param headPortrait          头像
 * @param licensePlateNumber    车牌号
 * @param name                  名称
 * @param truckFleetName        车队名称
 * @param userId                用户ID
 */
data class MyInfoResponse(
    val account: String,
    val driverAuditStatus: Int,
    val fleetAuditStatus: Int,
    val headPortrait: String,
    val licensePlateNumber: String,
    val name: String,
    val truckFleetName: String,
    val userId: Long
)
