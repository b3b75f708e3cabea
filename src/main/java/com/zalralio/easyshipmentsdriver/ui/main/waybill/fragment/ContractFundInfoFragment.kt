/*
 * Shows one order's contract signing state and its bill cost list with a total. initView reads the
 * order id from the arguments that newInstance stores, then binds the adapter to listData.
 * initData then sends two independent requests, and each callback writes straight into the
 * fragment's views. Both requests unwrap orderId with !!, so the fragment needs an ORDER_ID
 * argument before initData runs.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.BillCost
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.waybill.BillsDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.OfflineContractActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter.BillCostAdapter
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.ychbase.app.toast

/**
 * 合同费用信息等
 */
class ContractFundInfoFragment : BaseFragment() {
    /**
     * The adapter is given this same list object, so appending here and then notifying the adapter
     * is how new rows appear.
     */
    private var listData = mutableListOf<BillCost>()
    private var orderId: Long? = null
    private lateinit var adapter: BillCostAdapter

    override var layoutId: Int = R.layout.fragment_contract_fund_info

    override fun initView() {
        orderId = arguments?.getLong(ContractFundInfoFragment.ORDER_ID)
        adapter = BillCostAdapter(listData)
        requireView().findViewById<RecyclerView>(R.id.rv_cost).adapter = adapter
    }

    override fun initData() {
        getDriverOrderTruckInfoContract()
        getDriverBillCostList()
    }

    override fun initListener() {
    }

    private fun getDriverOrderTruckInfoContract() {
        // The label reads unsigned when there is no contract record, when the contract path is
        // null or empty, or when status is 1. Any other status with a path present reads signed.
        HttpUtils.getDriverOrderTruckInfoContract(RequestWithId(orderId!!)) { bill ->
            if (bill == null || bill.contractPath.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_bill_status).text = "未签署"
                requireView().findViewById<AppCompatTextView>(R.id.tv_bill).text = "签署合同"
            } else {
                if (bill.status == 1) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_bill_status).text = "未签署"
                    requireView().findViewById<AppCompatTextView>(R.id.tv_bill).text = "签署合同"
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_bill_status).text = "已签署"
                    requireView().findViewById<AppCompatTextView>(R.id.tv_bill).text = "查看合同"
                }
            }
            // The click handler is only set once this response arrives, so the button does nothing
            // until then. Status 1 opens the detail screen, with the id, status and phone. A
            // signed contract of type 2 opens the offline screen with the contract path. Any other
            // signed contract opens the detail screen too. With no contract path, the click only
            // shows a toast.
            RxBus.clicks(requireView().findViewById<AppCompatTextView>(R.id.tv_bill)) {
                if (bill != null && !bill.contractPath.isNullOrEmpty()) {
                    if (bill.status == 1) {
                        val bundle = Bundle()
                        bundle.putLong("key_id", bill.id)
                        bundle.putInt("key_status", bill.status)
                        bundle.putString("key_account",bill.phone)
                        ActivityUtils.startActivity(bundle, BillsDetailActivity::class.java)
                    }else if(bill.contractType==2){
                        val bundle = Bundle()
                        bundle.putString("key_pics",bill.contractPath)
                        ActivityUtils.startActivity(bundle, OfflineContractActivity::class.java)
                    } else {
                        val bundle = Bundle()
                        bundle.putLong("key_id", bill.id)
                        bundle.putInt("key_status", bill.status)
                        bundle.putString("key_account",bill.phone)
                        ActivityUtils.startActivity(bundle, BillsDetailActivity::class.java)
                    }
                } else {
                    toast("合同还未上传，如有疑问可以联系客服")
                }
            }
        }
    }

    private fun getDriverBillCostList() {
        HttpUtils.getDriverBillCostList(RequestWithId(orderId!!)) {
            it?.let {
                // The empty-state label is only toggled here. The list and total below are still
                // applied whatever its result.
                if (it.list.isNullOrEmpty()) {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_fee_none).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<AppCompatTextView>(R.id.tv_fee_none).visibility = View.GONE
                }
                // Rows are appended, not replaced, so a second call to this method would add the
                // same rows again.
                listData.addAll(it.list)
                adapter.notifyDataSetChanged()
                // The total is passed through NameUtil helpers before display, with a precision
                // argument of 2 and the yuan suffix added.
                requireView().findViewById<TextView>(R.id.tv_total).text = "${NameUtil.reserveDecimal(NameUtil.doubleIsEmply(it.totalAmount), 2)}元"
            }
        }
    }

    companion object {
        const val ORDER_ID = "order_id"

        /**
         * This stores the id under ORDER_ID, the key that initView reads back.
         */
        @JvmStatic
        fun newInstance(orderId: Long) =
            ContractFundInfoFragment().apply {
                arguments = Bundle().apply {
                    putLong(ORDER_ID, orderId)
                }
            }
    }


}
