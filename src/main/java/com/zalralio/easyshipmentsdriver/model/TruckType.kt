/*
 * Same seven non-null dictionary fields as TruckLength; equality compares all seven values.
 */
package com.zalralio.easyshipmentsdriver.model

data class TruckType(
    val createTime: Long,
    val dictionaryCode: String,
    val dictionaryId: Int,
    val dictionaryType: Int,
    val dictionarylValue: String,
    val goodsId: Int,
    val id: Int
)
