/*
 * Shows the driver's stored authentication details as read-only text, taking them from the host
 * activity's info. It also loads the bank card photo and opens it in a photo viewer when tapped.
 * The next button asks the host to switch pages. The host reference is set in onAttach, which
 * Android runs before the fragment's view exists, so later callbacks can use it.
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
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import kotlinx.android.synthetic.main.fragment_driver_auth_detail_first.*

class DriverAuthDetailFirstFragment : BaseFragment() {
    // Set by casting the attaching activity, so attaching this fragment to any other activity type
    // throws a ClassCastException.
    private lateinit var host: DriverAuthDetailActivity
    override var layoutId = R.layout.fragment_driver_auth_detail_first
    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = activity as DriverAuthDetailActivity
    }

    override fun initView() {
        // When info is null the block is skipped, so every field keeps its layout default and the
        // bank card image gets no click handler.
        host.info?.run {
            tv_name.text = name
            tv_sfzh.text = identityCard
            tv_sfz_address.text = identityAddress
            // The region is formatted only when province is non-empty; otherwise "--" is shown,
            // even if city or area have values.
            tv_area.text = if (!province.isNullOrEmpty()) NameUtil.formatAddress(province, city, area) else "--"
            tv_address.text = NameUtil.stringIsEmply(address)

            tv_car_code.text = NameUtil.stringIsEmply(licensePlateNumber)
            tv_licence_type.text = NameUtil.licensePlateType(licensePlateType)
            tv_car_color.text = NameUtil.stringIsEmply(licensePlateColor)
            tv_car_type.text = NameUtil.stringIsEmply(category)
            tv_car_total.text = NameUtil.stringIsEmply(quality)
            tv_load_capacity.text = NameUtil.stringIsEmply(loadQuality)
            tv_car_axle.text = NameUtil.stringIsEmply(axlesNumber)
            tv_dlysjy.text = NameUtil.stringIsEmply(roadTransportPermit)
            tv_dlyszh.text = NameUtil.stringIsEmply(roadTransportCertificate)
            // A null or empty date shows "--"; any other value is shown as stored.
            tv_dlysz_time.text = roadTransportCertificateLimitdate.let {
                if (it.isNullOrEmpty()) "--" else roadTransportCertificateLimitdate
            }

            tv_cyzgzh.text = qualificationCertificate
            tv_cyzgz_time.text = qualificationCertificateLimitdate.let {
                if (it.isNullOrEmpty()) "--" else qualificationCertificateLimitdate
            }

            tv_card_name.text = NameUtil.stringIsEmply(accountName)
            tv_card.text = NameUtil.stringIsEmply(accountNumber)
            tv_bank.text = NameUtil.stringIsEmply(openingBank)
            tv_branch.text = NameUtil.stringIsEmply(openingSubbranch)

            // The same bank card placeholder is shown while the image loads and if loading fails.
            Glide.with(host).load(bankCardPic)
                .placeholder(R.mipmap.yhk_ph)
                .error(R.mipmap.yhk_ph)
                .into(iv_yhk)
            RxBus.clicks(iv_yhk) {
                // Without a URL the tap does nothing; otherwise the single picture opens at
                // position 0.
                if (bankCardPic != null) {
                    val bundle = Bundle()
                    bundle.putString("key_pics", bankCardPic)
                    bundle.putInt("key_position", 0)
                    ActivityUtils.startActivity(bundle, PhotoViewActivity::class.java)
                }
            }
        }
    }

    override fun initListener() {
        // Navigation is left to the host activity, which is asked to show page 1.
        RxBus.clicks(btn_next) {
            host.changePage(1)
        }
    }
}
