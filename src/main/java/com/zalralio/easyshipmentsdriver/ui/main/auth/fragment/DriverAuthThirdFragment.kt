/*
 * Runs the third step of driver certification. It prefills truck size, frame, engine, insurance,
 * road-maintenance and policy fields from the host activity's info and copies each value into the
 * host's shared request. While the user picks or clears values, it keeps that request in step with
 * the screen, then submits it. Size values come from dictionary pickers loaded through
 * host.getBaseDictionaryList. The five text fields are read only when submit is pressed.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.content.Context
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ActivityUtils
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListResponse
import com.zalralio.easyshipmentsdriver.ui.main.auth.AuthSubmitSuccessActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.ClearTextEditText
import com.zalralio.easyshipmentsdriver.widget.ClearTextView

class DriverAuthThirdFragment : BaseFragment() {

    /**
     * Set in onAttach. Every handler below reads and writes host.request through it.
     */
    private lateinit var host: DriverAuthActivity
    override var layoutId: Int = R.layout.fragment_driver_auth_third

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast fails unless the fragment sits in a DriverAuthActivity.
        host = activity as DriverAuthActivity
    }

    override fun initView() {
        // When host.info is null, nothing is prefilled and the request fields keep whatever they
        // already held.
        host.info?.let {
            // Each view and its matching request field are set from the same value, so screen and
            // request start out equal.
            view!!.findViewById<ClearTextView>(R.id.tv_cc).text = it.length
            host.request.length = it.length
            view!!.findViewById<ClearTextView>(R.id.tv_ck).text = it.width
            host.request.width = it.width
            view!!.findViewById<ClearTextView>(R.id.tv_cg).text = it.height

            host.request.height = it.height
            view!!.findViewById<ClearTextEditText>(R.id.et_cjh).setText(it.frameNumber)
            host.request.frameNumber = it.frameNumber
            view!!.findViewById<ClearTextEditText>(R.id.et_fdj).setText(it.engineNumber)
            host.request.engineNumber = it.engineNumber
            view!!.findViewById<ClearTextEditText>(R.id.et_tbgs).setText(it.insuranceCompanyName)
            host.request.insuranceCompanyName = it.insuranceCompanyName
            view!!.findViewById<ClearTextEditText>(R.id.et_lyph).setText(it.roadMaintenanceTicket)
            host.request.roadMaintenanceTicket = it.roadMaintenanceTicket
            view!!.findViewById<ClearTextEditText>(R.id.et_bxdh).setText(it.policyNo)
            host.request.policyNo = it.policyNo



            // Only the value 1 selects rb_car2. A value of 0, null or any other number selects
            // rb_car1.
            if (it.isWithTrailer == 1) {
                view!!.findViewById<RadioGroup>(R.id.rg_car).check(R.id.rb_car2)
            } else {
                view!!.findViewById<RadioGroup>(R.id.rg_car).check(R.id.rb_car1)
            }
            // The request takes the choice shown: a null value counts as no trailer (rb_car1).
            host.request.isWithTrailer = it.isWithTrailer ?: 0
        }

    }

    /**
     * Size fields update the request as soon as they are picked or cleared. The text fields are
     * copied only when submit is pressed.
     */
    override fun initListener() {
        view!!.findViewById<ClearTextView>(R.id.tv_cc).setOnClearClickListener {
            // Clearing writes an empty string into the request, not null.
            host.request.length = ""
        }
        view!!.findViewById<ClearTextView>(R.id.tv_ck).setOnClearClickListener {
            host.request.width = ""
        }
        view!!.findViewById<ClearTextView>(R.id.tv_cg).setOnClearClickListener {
            host.request.height = ""
        }
        RxBus.clicks(view!!.findViewById<AppCompatButton>(R.id.btn_submit)) {
            // Each text field is trimmed, so input made only of spaces is sent as an empty string.
            host.request.frameNumber = view!!.findViewById<ClearTextEditText>(R.id.et_cjh).text.toString().trim()
            host.request.engineNumber = view!!.findViewById<ClearTextEditText>(R.id.et_fdj).text.toString().trim()
            host.request.insuranceCompanyName = view!!.findViewById<ClearTextEditText>(R.id.et_tbgs).text.toString().trim()
            host.request.roadMaintenanceTicket = view!!.findViewById<ClearTextEditText>(R.id.et_lyph).text.toString().trim()
            host.request.policyNo = view!!.findViewById<ClearTextEditText>(R.id.et_bxdh).text.toString().trim()

            // isLoading(false) runs in the callback whatever the result. Only a true result opens
            // the success screen and finishes the host. On false, the user stays here with the
            // entered data intact.
            isLoading(true)
            HttpUtils.certificationTruckDriver(host.request) {
                isLoading(false)
                if (it) {
                    ActivityUtils.startActivity(AuthSubmitSuccessActivity::class.java)
                    host.finish()
                }
            }

        }
        RxBus.clicks(view!!.findViewById<LinearLayoutCompat>(R.id.ll_cc)) {
            // The code "2" loads the length entries. If the callback gets a null list, no picker
            // is shown.
            host.getBaseDictionaryList("2") {
                it?.let {
                    val pickerView  = OptionsPickerBuilder(requireActivity(), OnOptionsSelectListener { options1, options2, options3, v ->
                        view!!.findViewById<ClearTextView>(R.id.tv_cc).text = it[options1].value
                        // options1 is the index into the list given to setPicker, so it[options1]
                        // is the chosen entry. For example, picking the third row gives options1 =
                        // 2. Its value goes to both the label and the request.
                        host.request.length = it[options1].value
                    }).setTitleText("请选择车长")
                        .setTitleColor(resources.getColor(R.color.colorTextBlack))
                        .build<BaseDictionaryListResponse.BaseDIctionary>()
                    // setPicker is given one list, which makes a single-column picker, so options2
                    // and options3 are ignored.
                    pickerView.setPicker(it)
                    pickerView.show()
                }
            }

        }
        RxBus.clicks(view!!.findViewById<LinearLayoutCompat>(R.id.ll_ck)) {
            // Same flow as length, with code "3", but it writes tv_ck and request.width.
            host.getBaseDictionaryList("3") {
                it?.let {
                    val pickerView  = OptionsPickerBuilder(requireActivity(), OnOptionsSelectListener { options1, options2, options3, v ->
                        view!!.findViewById<ClearTextView>(R.id.tv_ck).text = it[options1].value
                        host.request.width = it[options1].value
                    }).setTitleText("请选择车宽")
                        .setTitleColor(resources.getColor(R.color.colorTextBlack))
                        .build<BaseDictionaryListResponse.BaseDIctionary>()
                    pickerView.setPicker(it)
                    pickerView.show()
                }
            }

        }
        RxBus.clicks(view!!.findViewById<LinearLayoutCompat>(R.id.ll_cg)) {
            // Same flow with code "4", writing tv_cg and request.height.
            host.getBaseDictionaryList("4") {
                it?.let {
                    val pickerView  = OptionsPickerBuilder(requireActivity(), OnOptionsSelectListener { options1, options2, options3, v ->
                        view!!.findViewById<ClearTextView>(R.id.tv_cg).text = it[options1].value
                        host.request.height = it[options1].value
                    }).setTitleText("请选择车高")
                        .setTitleColor(resources.getColor(R.color.colorTextBlack))
                        .build<BaseDictionaryListResponse.BaseDIctionary>()
                    pickerView.setPicker(it)
                    pickerView.show()
                }
            }

        }
        // Any checkedId other than the two buttons, such as -1 after clearCheck, leaves
        // isWithTrailer as it was.
        view!!.findViewById<RadioGroup>(R.id.rg_car).setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_car1) {
                host.request.isWithTrailer = 0
            } else if (checkedId == R.id.rb_car2) {
                host.request.isWithTrailer = 1
            }
        }
        // check() calls the listener only when the checked button changes; it keeps the prefilled
        // choice and otherwise sets withTrailer to 0.
        view!!.findViewById<RadioGroup>(R.id.rg_car).check(if (host.request.isWithTrailer == 1) R.id.rb_car2 else R.id.rb_car1)
    }

}
