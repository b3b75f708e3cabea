/*
 * Immutable dictionary entry with the same seven fields as Transportation, but all non-null.
 */
package com.zalralio.easyshipmentsdriver.model

data class TruckLength (
    val createTime    : Long,
    val dictionaryCode:String,
    val dictionaryId  :Int,
    val dictionaryType:Int,
    val dictionarylValue  :String,
    val goodsId       :Int,
    val id            :Int
)
