/*
 * Opens a date picker when the qualification time field is tapped, after hiding the soft keyboard
 * through the fragment's host. The chosen date goes to
 * DriverAuthFirstFragmentQualificationTimeClickTimePicker, which writes it back into the
 * fragment's view.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.blankj.utilcode.util.KeyboardUtils
import com.zalralio.easyshipmentsdriver.R
import java.util.Calendar
import java.util.Locale

class DriverAuthFirstFragmentQualificationTimeClick(val fragment: DriverAuthFirstFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        KeyboardUtils.hideSoftInput(fragment.host)
        // The type flags show only the year, month and day wheels and hide hours, minutes and
        // seconds. The picker opens on the current date, with blank wheel labels.
        TimePickerBuilder(
            fragment.requireContext(),
            DriverAuthFirstFragmentQualificationTimeClickTimePicker(this)
        ).setType(booleanArrayOf(true, true, true, false, false, false))
            .setTitleText("请选择时间")
            .setTitleColor(fragment.resources.getColor(R.color.colorTextBlack))
            .setDate(Calendar.getInstance(Locale.CHINA))
            .setItemVisibleCount(3)
            .setLabel("", "", "", "", "", "")
            .build().show()
    }
}
