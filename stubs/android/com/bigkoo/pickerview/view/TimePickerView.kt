// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView): a DatePicker (year, month, day) in a dialog.
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.View
import android.widget.DatePicker
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView internal constructor(
    context: Context,
    title: String?,
    titleColor: Int?,
    private val date: Calendar?,
    private val listener: OnTimeSelectListener
) : BasePickerView(context, title, titleColor) {
    private lateinit var picker: DatePicker

    override fun createContentView(): View {
        val start = date ?: Calendar.getInstance()
        picker = DatePicker(context, null, 0, android.R.style.Widget_DatePicker)
        picker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null)
        return picker
    }

    override fun onConfirm(v: View) {
        val chosen = Calendar.getInstance().apply {
            clear()
            set(picker.year, picker.month, picker.dayOfMonth)
        }
        listener.onTimeSelect(chosen.time, v)
    }
}
