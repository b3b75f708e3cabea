/*
 * Displays a read-only detail page of a driver's authentication data, all read from the hosting
 * activity's info object: license type and number, three date fields and six document images. The
 * fragment grabs its host in onAttach, fills the views in initView and wires the next button in
 * initListener, so both later methods depend on the cast done first. Tapping an image opens a
 * photo viewer with that image's path, and the next button hands navigation back to the host.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.detail

import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.PhotoViewActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import kotlinx.android.synthetic.main.fragment_driver_auth_detail_second.*

class DriverAuthDetailSecondFragment : BaseFragment() {
    // Set in onAttach. Because it is lateinit, reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var host: DriverAuthDetailActivity
    override var layoutId: Int = R.layout.fragment_driver_auth_detail_second

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This unchecked cast limits the fragment to DriverAuthDetailActivity. Attaching it to any
        // other activity, or with a null activity, throws here.
        host = activity as DriverAuthDetailActivity
    }

    override fun initView() {
        // If the host has no info, the whole block is skipped: labels keep their layout text,
        // Glide loads nothing and no image taps are registered.
        host.info?.apply {
            // Null and empty strings both become "--". For example, an empty driverLicenseType
            // shows "--", while "C1" shows as it is.
            tv_driver_type.text =
                if (driverLicenseType.isNullOrEmpty()) "--" else driverLicenseType
            tv_driver_number.text =
                if (driverLicense.isNullOrEmpty()) "--" else driverLicense
            tv_driver_data.text =
                if (driverLicenseLimitdate.isNullOrEmpty()) "--" else driverLicenseLimitdate
            tv_travel_data.text =
                if (truckLicenseLimitdate.isNullOrEmpty()) "--" else truckLicenseLimitdate
            tv_year_data.text =
                if (yearlyInspectionLimitdate.isNullOrEmpty()) "--" else yearlyInspectionLimitdate
            // One drawable serves as both placeholder and error image, so a picture that failed to
            // load looks the same as one still loading.
            Glide.with(host)
                .load(truckLicensePic)
                .placeholder(R.mipmap.sfzzm_ph)
                .error(R.mipmap.sfzzm_ph)
                .into(iv_xsz)
            RxBus.clicks(iv_xsz) {
                // Only null is filtered out, so an empty path still opens the viewer. The bundle
                // carries this single path under key_pics, with key_position set to 0.
                if (truckLicensePic != null) {
                    val extras = Bundle()
                    extras.putString("key_pics", truckLicensePic)
                    extras.putInt("key_position", 0)
                    ActivityUtils.startActivity(extras, PhotoViewActivity::class.java)
                }
            }
            Glide.with(host)
                .load(driverLicensePic)
                .placeholder(R.mipmap.sfzzm_ph)
                .error(R.mipmap.sfzzm_ph)
                .into(iv_jsz)
            RxBus.clicks(iv_jsz) {
                if (driverLicensePic != null) {
                    val extras = Bundle()
                    extras.putString("key_pics", driverLicensePic)
                    extras.putInt("key_position", 0)
                    ActivityUtils.startActivity(extras, PhotoViewActivity::class.java)
                }
            }
            // The remaining images repeat the same load-and-tap pattern as above, each with its
            // own placeholder drawable.
            Glide.with(host)
                .load(identityCardFrontPic)
                .placeholder(R.mipmap.fsf_ph)
                .error(R.mipmap.fsf_ph)
                .into(iv_sfzzm)
            RxBus.clicks(iv_sfzzm) {
                if (identityCardFrontPic != null) {
                    val extras = Bundle()
                    extras.putString("key_pics", identityCardFrontPic)
                    extras.putInt("key_position", 0)
                    ActivityUtils.startActivity(extras, PhotoViewActivity::class.java)
                }
            }
            Glide.with(host)
                .load(identityCardBackPic)
                .placeholder(R.mipmap.sfzfm_ph)
                .error(R.mipmap.sfzfm_ph)
                .into(iv_sfzbm)
            RxBus.clicks(iv_sfzbm) {
                if (identityCardBackPic != null) {
                    val extras = Bundle()
                    extras.putString("key_pics", identityCardBackPic)
                    extras.putInt("key_position", 0)
                    ActivityUtils.startActivity(extras, PhotoViewActivity::class.java)
                }
            }
            Glide.with(host)
                .load(roadTransportCertificatePic)
                .placeholder(R.mipmap.daol_ph)
                .error(R.mipmap.daol_ph)
                .into(iv_dlysz)
            RxBus.clicks(iv_dlysz) {
                if (roadTransportCertificatePic != null) {
                    val extras = Bundle()
                    extras.putString("key_pics", roadTransportCertificatePic)
                    extras.putInt("key_position", 0)
                    ActivityUtils.startActivity(extras, PhotoViewActivity::class.java)
                }
            }
            Glide.with(host)
                .load(qualificationCertificatePic)
                .placeholder(R.mipmap.zge_ph)
                .error(R.mipmap.zge_ph)
                .into(iv_cyzgz)
            RxBus.clicks(iv_cyzgz) {
                if (qualificationCertificatePic != null) {
                    val extras = Bundle()
                    extras.putString("key_pics", qualificationCertificatePic)
                    extras.putInt("key_position", 0)
                    ActivityUtils.startActivity(extras, PhotoViewActivity::class.java)
                }
            }
        }
    }

    override fun initListener() {
        RxBus.clicks(btn_next) {
            // Passes 2 to the host's changePage. The fragment does no page switching of its own.
            host.changePage(2)
        }
    }
}
