/*
 * Time-selection listener that writes the chosen date, formatted with the fragment's sdf, into the
 * tv_dlysz_time view.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.widget.ClearTextView
import java.util.Date

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class TimePickListener(private val fragment: DriverAuthFirstFragment) : OnTimeSelectListener {

    override fun onTimeSelect(date: Date, v: View) {
        // view!! requires the fragment to still have its view when the picker returns.
        val tv = fragment.view!!.findViewById<ClearTextView>(R.id.tv_dlysz_time)
        tv.text = fragment.sdf.format(date)

    }
}
