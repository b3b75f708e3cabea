// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder (Android-PickerView): builds a TimePickerView (date only).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context?, private val listener: OnTimeSelectListener) {
    private var title: String? = null
    private var titleColor: Int? = null
    private var date: Calendar? = null

    // the dialog shows year, month and day; the time-of-day wheels are not offered
    fun setType(type: BooleanArray): TimePickerBuilder = this

    fun setTitleText(text: String): TimePickerBuilder = apply { title = text }

    fun setTitleColor(color: Int): TimePickerBuilder = apply { titleColor = color }

    fun setDate(date: Calendar): TimePickerBuilder = apply { this.date = date }

    /**
     * Ignored here, as is setLabel below; the library sets the number of visible rows and the unit
     * labels.
     */
    fun setItemVisibleCount(count: Int): TimePickerBuilder = this

    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String): TimePickerBuilder = this

    fun build(): TimePickerView = TimePickerView(requireNotNull(context), title, titleColor, date, listener)
}
