// Stands in for the Android-PickerView library's IPickerViewData interface.
package com.contrarywind.interfaces

interface IPickerViewData {
    fun getPickerViewText(): String?
}
