package com.zalralio.easyshipmentsdriver.model

import com.contrarywind.interfaces.IPickerViewData

/**
 * A picker row: key is the code sent to the server, value the text shown. type and name are the
 * same two values under the names some callers use.
 */
data class OptionsPickerType(val key: String, val value: String) : IPickerViewData {
    val type: String get() = key
    val name: String get() = value

    override fun getPickerViewText(): String = value
}
