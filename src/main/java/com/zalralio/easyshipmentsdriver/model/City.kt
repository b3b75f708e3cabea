/*
 * A region with a code, a name, a nullable point, and a non-null list of children.
 */
package com.zalralio.easyshipmentsdriver.model

data class City(
    /**
     * 区域码
     */
    val code: Int,
    /**
     * 区域名称
     */
    val area: String ,
    val point: String ?,
    /**
     * 下级地址对象列表
     */
    val childList: List<Area>
)
