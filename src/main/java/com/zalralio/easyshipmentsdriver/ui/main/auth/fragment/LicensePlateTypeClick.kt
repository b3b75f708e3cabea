/*
 * Click handler that opens a picker over the fragment's listlicensePlateType entries, with no
 * fetch. The chosen entry's name goes to the licence-type text view and its type to the host's
 * shared request.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.OptionsPickerType

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
private class LicensePlateTypeClick(private val fragment: DriverAuthFirstFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        val pvOptions: OptionsPickerView<OptionsPickerType> =
            OptionsPickerBuilder(fragment.requireActivity(),
                OnOptionsSelectListener { options1, options2, options3, v ->
                    val tv =
                        fragment.view!!.findViewById<AppCompatTextView>(R.id.tv_licence_type)
                    // options1 indexes listlicensePlateType, the same list passed to setPicker, so
                    // the shown name and stored type come from one entry.
                    tv.text = fragment.listlicensePlateType.get(options1).name
                    fragment.host.request.licensePlateType =
                        fragment.listlicensePlateType.get(options1).type
                })
                .setTitleText("请选择牌照类型")
                .setTitleColor(fragment.resources.getColor(R.color.colorTextBlack))
                .build()
        // The list is read on each click, so changes to it appear the next time the picker opens.
        pvOptions.setPicker(fragment.listlicensePlateType)
        pvOptions.show()
    }
}
