/*
 * Paged dictionary list response whose entries can feed a picker, each one labelled by its value.
 */
package com.zalralio.easyshipmentsdriver.model

import com.contrarywind.interfaces.IPickerViewData

data class BaseDictionaryListResponse(
    val total: Int,
    val isFirstPage: Boolean,
    val isLastPage: Boolean,
    val hasPreviousPage: Boolean,
    val hasNextPage: Boolean,

    val list: List<BaseDIctionary>?
) {
    /**
     * Because this is an inner class, creating an entry needs an enclosing response instance.
     */
    inner class BaseDIctionary : IPickerViewData {

        val code: String? = null
        val id: Long? = null
        val parentCode: String? = null
        val parentId: Long? = null
        val parentValue: String? = null
        val status: Int? = null
        val value: String? = null

        /**
         * value is nullable, so this label can be null.
         */
        override fun getPickerViewText(): String? {
            return this.value
        }

    }
}
