/*
 * Area that can be picked; the picker label is its area name, and point may be null.
 */
package com.zalralio.easyshipmentsdriver.model

import com.contrarywind.interfaces.IPickerViewData

data class Area(val code: Int, val area: String, val point: String?): IPickerViewData {
    override fun getPickerViewText(): String {
        return area
    }
}
