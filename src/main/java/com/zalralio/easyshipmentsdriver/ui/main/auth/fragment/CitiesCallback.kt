/*
 * Runs when the province list finishes loading: it ends the loading state and opens a three-level
 * province/city/area picker. fragment.initAddressPicker has to fill provinceItems, cityItems and
 * areaItems before setPicker reads them. The selection callback indexes those same nested lists
 * with the picker's three positions. It writes the three names onto the host's shared request and
 * shows them, formatted by NameUtil, in the area text view. A null list skips the picker but still
 * ends loading.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.Province
import com.zalralio.easyshipmentsdriver.utils.NameUtil

@Suppress("UNCHECKED_CAST")
internal class CitiesCallback(private val fragment: DriverAuthFirstFragment) :
    Function1<List<Province>?, Unit> {
    override fun invoke(provinces: List<Province>?) {
        // Loading is cleared before the null check, so a null result still hides the indicator.
        fragment.isLoading(false)
        provinces?.let { list ->
            //init address picker
            fragment.initAddressPicker(list)
            val pvOptions: OptionsPickerView<Any>? =
                OptionsPickerBuilder(fragment.host, object : OnOptionsSelectListener {
                        override fun onOptionsSelect(
                            options1: Int,
                            options2: Int,
                            options3: Int,
                            v: View?
                        ) {
                            //返回的分别是三个级别的选中位置
                            val provinceName =
                                fragment.provinceItems[options1].area
                            // cityItems is nested per province and areaItems per city. For
                            // example, positions (2, 0, 3) read cityItems[2][0] and
                            // areaItems[2][0][3].
                            val cityName =
                                fragment.cityItems[options1][options2].area
                            val areaName =
                                fragment.areaItems[options1][options2][options3].area
                            fragment.host.request.province = provinceName
                            fragment.host.request.city = cityName
                            fragment.host.request.area = areaName
                            val tv =
                                fragment.view!!.findViewById<AppCompatTextView>(R.id.tv_area)
                            tv.text =
                                NameUtil.formatAddress(provinceName, cityName, areaName)
                        }
                    }).setTitleText("请选择地区")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build<Any>()
            // The three lists must keep matching nesting, since the picker and the callback both
            // index them by the same positions.
            pvOptions?.setPicker(
                fragment.provinceItems,
                fragment.cityItems,
                fragment.areaItems
            )
            pvOptions?.show()
        }
    }
}
