/*
 * Opens a picker preset to the current moment and forwards the chosen Date to the
 * TimePickerListener; the View the picker also reports is dropped.
 */
package com.zalralio.easyshipmentsdriver.utils

import android.content.Context
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

object TimePicker {

    /** 弹出时间选择器，type 为年月日时分秒各列是否显示 */
    fun getTimePiker(context: Context?, listener: TimePickerListener, type: BooleanArray) {
        TimePickerBuilder(context) { date, _ -> listener.timePickerComplete(date) }
            .setType(type)
            .setTitleText("请选择时间")
            .setDate(Calendar.getInstance())
            .build().show()
    }
}
