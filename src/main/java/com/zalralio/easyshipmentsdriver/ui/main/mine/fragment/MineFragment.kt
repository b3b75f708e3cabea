/*
 * Shows the driver's profile screen. On each onResume it fetches the account info and the
 * completed-order counts, and the callbacks fill the header and counters. The fetched
 * MyInfoResponse is kept in myInfo, which the auth row's click handler reads to choose between the
 * driver detail, fleet detail or certification screen; until the first fetch returns, that click
 * does nothing. The other rows just open their screens.
 */
package com.zalralio.easyshipmentsdriver.ui.main.mine.fragment

import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.MyInfoResponse
import com.zalralio.easyshipmentsdriver.ui.main.auth.CertificationActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.MotorcadeAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.FeedbackActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.PersonInfoActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.PublishCarActivity
import com.zalralio.easyshipmentsdriver.ui.main.mine.SettingActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.GlideCircleTransform
import com.zalralio.ychbase.manager.CacheManager
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * 我的
 */
class MineFragment : BaseFragment() {

    // This stays null until getMyInfo's callback receives a response, and it is replaced on every
    // resume, so the auth click always uses the latest fetched statuses.
    private var myInfo:MyInfoResponse? = null


    companion object {
        @JvmStatic
        fun newInstance() = MineFragment()
    }

    override var layoutId: Int = R.layout.fragment_mine



    override fun initView() {
        ImmersionBar.setStatusBarView(this, top_view)
    }

    override fun initData() {

    }

    override fun initListener() {
        RxBus.clicks(ll_auth){
            if (myInfo != null){
                // The driver status is checked first: with driverAuditStatus 2 and
                // fleetAuditStatus 1, the driver detail opens. The fleet detail is reached only
                // when the driver status is outside 1..3, for example 0.
                if (1 <= myInfo!!.driverAuditStatus && 3 >= myInfo!!.driverAuditStatus){
                        ActivityUtils.startActivity(DriverAuthDetailActivity::class.java)
                }else{
                    if (1 <= myInfo!!.fleetAuditStatus && 3 >= myInfo!!.fleetAuditStatus){
                        ActivityUtils.startActivity(MotorcadeAuthDetailActivity::class.java)
                    }else{
                        // When both statuses are outside 1..3, for example both 0, the click falls
                        // through to certification, with need_finish set to true in the bundle.
                        val bundle = Bundle()
                        bundle.putBoolean("need_finish",true)
                        ActivityUtils.startActivity(bundle,CertificationActivity::class.java)
                    }
                }
            }


        }
        RxBus.clicks(ll_feedback){
            ActivityUtils.startActivity(FeedbackActivity::class.java)
        }
        RxBus.clicks(ll_setting){
            ActivityUtils.startActivity(SettingActivity::class.java)
        }
        RxBus.clicks(ll_info){
            ActivityUtils.startActivity(PersonInfoActivity::class.java)
        }
        RxBus.clicks(ll_publish_car){
            ActivityUtils.startActivity(PublishCarActivity::class.java)
        }
    }

    private fun getMyInfo(){
        HttpUtils.getMyInfo {
            if (it != null){
                myInfo = it
                // When both statuses are 0, the row shows the account and a prompt with img_auth
                // visible. Any other combination shows the name and hides img_auth with INVISIBLE,
                // so it keeps its space.
                if (it.fleetAuditStatus == 0 && it.driverAuditStatus == 0){
                    tv_name.text = it.account
                    tv_auth.text = "请完善信息"
                    img_auth.visibility = View.VISIBLE
                }else{
                    tv_name.text = it.name
                    tv_auth.text = "查看认证信息"
                    img_auth.visibility = View.INVISIBLE
                }
                // This is cleared first so a value from an earlier resume does not linger. The
                // driver check runs last, so when both statuses are 2 the licence plate replaces
                // the fleet name.
                tv_phone.text = ""
                if (it.fleetAuditStatus == 2){
                    tv_phone.text = it.truckFleetName
                }
                if (it.driverAuditStatus == 2){
                    tv_phone.text = it.licensePlateNumber
                }
                // The avatar comes from the cached head URL, not from the response, and
                // R.mipmap.tx is shown both while loading and on failure.
                Glide.with(requireActivity())
                    .load(CacheManager.getHeadUrl())
                    .error(R.mipmap.tx)
                    .transform(GlideCircleTransform(requireContext(), 2, resources.getColor(R.color.color_F0F1F6)))
                    .placeholder(R.mipmap.tx)
                    .into(iv_head)
            }
        }
    }

    private fun getMyTruckOrder(){
        HttpUtils.getMyTruckOrder {
            // A null response leaves the counters with their previous values.
            if (it != null){
                num_today.text = it.todayComplete.toString()
                num_week.text = it.weekComplete.toString()
                num_month.text = it.monthComplete.toString()
            }
        }
    }

    // Both requests run on every resume, so changes made in the screens opened from this fragment
    // show up when the user returns.
    override fun onResume() {
        super.onResume()
        getMyInfo()
        getMyTruckOrder()
    }
}
