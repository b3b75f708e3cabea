package com.zalralio.easyshipmentsdriver.model

/**
 * 主键id
 *
 * @property id 编号
 */
data class RequestWithId(
    val id: Long
)
