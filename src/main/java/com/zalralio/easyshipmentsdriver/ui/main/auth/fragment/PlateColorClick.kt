/*
 * Click handler that fetches dictionary list "7" through the host, then opens a single-column
 * picker over its entries. The chosen entry's value is shown in the car-colour text view, and its
 * value and code are stored on the host's shared request. A null list shows no picker.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListResponse

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
private class PlateColorClick(private val fragment: DriverAuthFirstFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        // The picker is created only once the list callback fires, so it always reflects freshly
        // fetched entries.
        fragment.host.getBaseDictionaryList("7") { list ->
            list?.let {

                val pvOptions = OptionsPickerBuilder(fragment.requireActivity(),
                    OnOptionsSelectListener { options1, options2, options3, v ->
                        val tv =
                            fragment.view!!.findViewById<AppCompatTextView>(R.id.tv_car_color)
                        // options1 indexes the list given to setPicker, so licensePlateColor and
                        // licensePlateColorCode stay paired from one entry.
                        tv.text = list[options1].value
                        fragment.host.request.licensePlateColor = list[options1].value
                        fragment.host.request.licensePlateColorCode = list[options1].code
                    })
                    .setTitleText("请选择车牌颜色")
                    .setTitleColor(fragment.resources.getColor(R.color.colorTextBlack))
                    .build<BaseDictionaryListResponse.BaseDIctionary>()
                pvOptions.setPicker(list)
                pvOptions.show()
            }
        }

    }
}
