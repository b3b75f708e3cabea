/*
 * Receives the date picked in the dialog from DriverAuthFirstFragmentQualificationTimeClick and
 * shows it in tv_cyzgz_time, formatted with the fragment's sdf. requireView throws if the
 * fragment's view is already gone when the date arrives.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.widget.ClearTextView
import java.util.Date

class DriverAuthFirstFragmentQualificationTimeClickTimePicker(
    private val listener: DriverAuthFirstFragmentQualificationTimeClick
) : OnTimeSelectListener {
    override fun onTimeSelect(date: Date, v: View) {
        listener.fragment.requireView()
            .findViewById<ClearTextView>(R.id.tv_cyzgz_time).text = listener.fragment.sdf.format(date)
    }
}
