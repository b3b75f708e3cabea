/*
 * Shows one waybill in four tabs. initData loads the detail once. Only after a non-null answer
 * does it build the tab fragments, give them to a pager adapter and link the tab bar to the pager.
 * A failed load shows a toast and leaves the pager without an adapter.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment.ContractFundInfoFragment
import com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment.HandlingInfoFragment
import com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment.TransportationFragment
import com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment.WaybillInfoFragment
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_waybill_detail.*

/**
 * 运单详情
 */
class WaybillDetailActivity : BaseActivity() {
    // Read lazily, so the intent is used only when the value is first needed. The !! throws if the
    // intent has no extras, and getLong gives 0 when the key is missing.
    private val orderId: Long by lazy { intent.extras!!.getLong(ORDER_ID) }
    // Index i of titles names the fragment at index i of fragments, so both lists must keep the
    // same order.
    private val titles = mutableListOf("运单信息", "运输信息", "装卸信息", "合同费用")
    private val fragments: MutableList<Fragment> = mutableListOf()

    companion object {
        const val ORDER_ID: String = "order_id"
    }

    override var layoutId: Int = R.layout.activity_waybill_detail

    override fun initListener() {
        toolbar.setOnBackClickListener { finish() }
    }

    override fun initData() {
        // The callback closes the dialog first, on success and on failure alike.
        isLoading(true)
        HttpUtils.getDriverOrderTruckInfoDetail(RequestWithId(orderId)) {
            isLoading(false)
            if (it == null) {
                toast("运单详情加载失败")
                return@getDriverOrderTruckInfoDetail
            }
            // Only the first tab gets the loaded detail; the other three get the order id.
            fragments.add(WaybillInfoFragment.newInstance(it))
            fragments.add(TransportationFragment.newInstance(orderId))
            fragments.add(HandlingInfoFragment.newInstance(orderId))
            fragments.add(ContractFundInfoFragment.newInstance(orderId))
            pager.adapter = PagerAdapter(supportFragmentManager)
            // With a limit of 4 for four pages, every page stays built while the user swipes. The
            // adapter's behaviour still resumes only the page on screen.
            pager.offscreenPageLimit = fragments.size
            tab.setupWithViewPager(pager)
        }
    }

    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(
        fm,
        BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

        override fun getPageTitle(position: Int): CharSequence? = titles[position]
    }
}
