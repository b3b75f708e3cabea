/*
 * Second step of the fleet certification flow: it shows the legal person, credit code and road
 * transport permit fields and two document images, all backed by the host activity's request
 * object. The submit listener later sends that object. The host comes from the activity this
 * fragment attaches to, and prefilled values come from host.info. Three click listeners handle
 * submitting and picking each image.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import com.bumptech.glide.Glide
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.MotorcadeAuthActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.ClearTextEditText

class MotorcadeAuthSecondFragment : BaseFragment() {
    override var layoutId = R.layout.fragment_motorcade_auth_second

    // Internal so its getter does not clash with Fragment.getHost()
    internal lateinit var host: MotorcadeAuthActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than MotorcadeAuthActivity. Every listener reaches the activity and its request through
        // this field.
        host = activity as MotorcadeAuthActivity
    }

    override fun initView() {
        // When earlier data exists, all five values are also copied into host.request, so an
        // unchanged resubmission still passes the image checks in the submit listener. With null
        // info, the fields, images and request entries stay empty.
        host.info?.let {
            requireView().findViewById<ClearTextEditText>(R.id.et_name).setText(it.legalPersonName)
            requireView().findViewById<ClearTextEditText>(R.id.et_code).setText(it.unifiedCreditCode)
            requireView().findViewById<ClearTextEditText>(R.id.et_dlys).setText(it.roadTransportPermit)

            Glide.with(host).load(it.businessLicensePic).into(requireView().findViewById<ImageView>(R.id.iv_yyzz))
            Glide.with(host).load(it.roadTransportPermitPic).into(requireView().findViewById<ImageView>(R.id.iv_dlys))

            host.request.legalPersonName = it.legalPersonName
            host.request.unifiedCreditCode = it.unifiedCreditCode
            host.request.roadTransportPermit = it.roadTransportPermit
            host.request.businessLicensePic = it.businessLicensePic
            host.request.roadTransportPermitPic = it.roadTransportPermitPic
        }
    }

    override fun initListener() {
        RxBus.clicks(
            requireView().findViewById<AppCompatButton>(R.id.btn_submit),
            MotorcadeAuthSecondFragmentSubmitClickListener(this)
        )
        RxBus.clicks(
            requireView().findViewById<ImageView>(R.id.iv_yyzz),
            MotorcadeAuthSecondFragmentLicensePicClickListener(this)
        )
        RxBus.clicks(
            requireView().findViewById<ImageView>(R.id.iv_dlys),
            MotorcadeAuthSecondFragmentPermitPicClickListener(this)
        )
    }
}
