/*
 * Receives the Date picked in TimePicker.getTimePiker.
 */
package com.zalralio.easyshipmentsdriver.utils

import java.util.Date

interface TimePickerListener {
    fun timePickerComplete(date: Date)
}
