/*
 * Shows the legal person name, unified credit code and road transport permit number from the host
 * MotorcadeAuthDetailActivity's info object, with "--" for null or empty text. Glide loads the
 * business licence and road transport permit pictures, and tapping either one starts
 * PhotoViewActivity with that URL under key_pics and position 0. The host comes from the activity
 * cast in onAttach, and initListener registers nothing.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.detail

import android.content.Context
import android.os.Bundle

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.MotorcadeAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.PhotoViewActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import kotlinx.android.synthetic.main.fragment_motorcade_auth_detail_second.*

class MotorcadeAuthDetailSecondFragment : BaseFragment() {

    override var layoutId = R.layout.fragment_motorcade_auth_detail_second
    // Lateinit, so it must be set by onAttach before initView reads it.
    private lateinit var host: MotorcadeAuthDetailActivity



    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if another activity hosts this fragment.
        host = activity as MotorcadeAuthDetailActivity
    }

    override fun initView() {
        // A null info binds no text, loads no images and registers no taps.
        host.getInfo()?.let {
            tv_name.text = if (it.legalPersonName.isNullOrEmpty()) "--" else it.legalPersonName
            tv_code.text = if (it.unifiedCreditCode.isNullOrEmpty()) "--" else it.unifiedCreditCode
            tv_transport.text = if (it.roadTransportPermit.isNullOrEmpty()) "--" else it.roadTransportPermit
            Glide.with(host).load(it.businessLicensePic).into(iv_yyzz)
            Glide.with(host).load(it.roadTransportPermitPic).into(iv_dlys)
            // The tap reads the info captured at bind time, and a null licence URL makes it do
            // nothing.
            RxBus.clicks(iv_yyzz) { _ ->
                if (it.businessLicensePic != null) {
                    val bundle = Bundle()
                    bundle.putString("key_pics", it.businessLicensePic)
                    bundle.putInt("key_position", 0)
                    ActivityUtils.startActivity(bundle, PhotoViewActivity::class.java)
                }
            }
            // Same handling as the licence picture, but with the road transport permit URL.
            RxBus.clicks(iv_dlys) { _ ->
                if (it.roadTransportPermitPic != null) {
                    val bundle = Bundle()
                    bundle.putString("key_pics", it.roadTransportPermitPic)
                    bundle.putInt("key_position", 0)
                    ActivityUtils.startActivity(bundle, PhotoViewActivity::class.java)
                }
            }
        }
    }

    override fun initListener() {

    }

}
