/*
 * Shows a motorcade's identity, contact, address and bank account details from the host
 * MotorcadeAuthDetailActivity. Glide loads the ID card and bank card pictures, and tapping either
 * one starts PhotoViewActivity with that picture's URL. The host is cast from the activity in
 * onAttach, and every later step reads it. The next button asks the host to change to page 1,
 * which links this fragment into the host's paged flow.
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
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import kotlinx.android.synthetic.main.fragment_motorcade_auth_detail_first.*

class MotorcadeAuthDetailFirstFragment : BaseFragment() {

    override var layoutId = R.layout.fragment_motorcade_auth_detail_first
    // Lateinit and set in onAttach, so initView and initListener fail if they run before attach.
    private lateinit var host: MotorcadeAuthDetailActivity



    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = activity as MotorcadeAuthDetailActivity
    }

    override fun initView() {
        // A null info leaves all views unbound and registers no picture taps. The next button is
        // wired separately in initListener, so it still works.
        host.getInfo()?.let {
            // Unlike the address and the second page, these fields get no "--" fallback, so null
            // or empty values show as blank.
            tv_name.text = it.name
            tv_contact_name.text = it.contactName
            tv_contact_phone.text = it.contactPhone
            tv_identity_card.text = it.identityCard
            // Only the province decides the fallback. For example, an empty province with a city
            // and area filled in still shows "--".
            tv_city.text = if (it.province.isNullOrEmpty()) "--" else NameUtil.formatAddress(it.province, it.city, it.area)
            tv_address.text = NameUtil.stringIsEmply(it.address)
            tv_card_name.text = it.accountName
            tv_card.text = it.accountNumber
            tv_bank.text = it.openingBank
            Glide.with(host).load(it.identityCardPic).into(img1)
            Glide.with(host).load(it.bankCardPic).into(iv_yhk)
            // The handler ignores the click value and reads the info captured when initView ran. A
            // null URL makes the tap do nothing.
            RxBus.clicks(img1) { _ ->
                if (it.identityCardPic != null) {
                    val bundle = Bundle()
                    // The viewer gets one URL under key_pics and index 0 under key_position.
                    bundle.putString("key_pics", it.identityCardPic)
                    bundle.putInt("key_position", 0)
                    ActivityUtils.startActivity(bundle, PhotoViewActivity::class.java)
                }
            }
            RxBus.clicks(iv_yhk) { _ ->
                if (it.bankCardPic != null) {
                    val bundle = Bundle()
                    bundle.putString("key_pics", it.bankCardPic)
                    bundle.putInt("key_position", 0)
                    ActivityUtils.startActivity(bundle, PhotoViewActivity::class.java)
                }
            }
        }
    }

    override fun initListener() {
        RxBus.clicks(btn_next) {
            host.changePage(1)
        }
    }

}
