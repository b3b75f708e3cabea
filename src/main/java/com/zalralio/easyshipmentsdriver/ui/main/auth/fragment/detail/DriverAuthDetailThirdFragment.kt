/*
 * Shows vehicle details from the host DriverAuthDetailActivity's info object without letting the
 * user edit them. Each text view shows "--" when its value is null or empty, and the trailer flag
 * picks one of two radio buttons. The host comes from the activity cast in onAttach, so initView
 * works only after attach and only inside that activity.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.detail

import android.content.Context

import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthDetailActivity
import kotlinx.android.synthetic.main.fragment_driver_auth_detail_third.*

class DriverAuthDetailThirdFragment : BaseFragment() {

    override var layoutId = R.layout.fragment_driver_auth_detail_third
    // Lateinit, so reading it before onAttach has run throws.
    private lateinit var host: DriverAuthDetailActivity



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if another activity hosts this fragment.
        host = activity as DriverAuthDetailActivity
    }

    override fun initView() {
        // A null info binds nothing, and every view keeps its layout default.
        host.info?.let {
            tv_cc.text = if (it.length.isNullOrEmpty()) "--" else it.length
            tv_ck.text = if (it.width.isNullOrEmpty()) "--" else it.width
            tv_cg.text = if (it.height.isNullOrEmpty()) "--" else it.height
            tv_cjh.text = if (it.frameNumber.isNullOrEmpty()) "--" else it.frameNumber
            tv_fdj.text = if (it.engineNumber.isNullOrEmpty()) "--" else it.engineNumber
            tv_tbgs.text = if (it.insuranceCompanyName.isNullOrEmpty()) "--" else it.insuranceCompanyName
            tv_lyph.text = if (it.roadMaintenanceTicket.isNullOrEmpty()) "--" else it.roadMaintenanceTicket
            tv_bxdh.text = if (it.policyNo.isNullOrEmpty()) "--" else it.policyNo
            // Only 1 selects rb_car2. Any other value, such as 0 or an unexpected code, selects
            // rb_car1.
            when (it.isWithTrailer) {
                1 -> {
                    rg_car.check(R.id.rb_car2)
                }
                else -> {
                    rg_car.check(R.id.rb_car1)
                }
            }
        }
    }

    override fun initListener() {

    }

}
