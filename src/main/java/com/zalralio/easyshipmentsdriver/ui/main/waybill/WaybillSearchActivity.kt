/*
 * Shows a searchable, paged list of driver waybills and sends each row's taps to a detail, phone,
 * shipment or contract screen. initView wires the status view, the adapter and the pull-to-refresh
 * and load-more hooks, and initListener starts searches from the toolbar. Searching, refreshing
 * and paging all go through getWaybillList. It fills the shared list_data that the adapter shows
 * and updates sum, the total row count that decides whether more pages can load. Row buttons go
 * through orderClick, which for status 1 fetches the contract in signContract before choosing a
 * screen.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill

import android.os.Bundle
import com.banzhi.statusmanager.StatusManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoListRequest
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoListResponse
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter.WaybillAdapter
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_waybill_search.*

class WaybillSearchActivity : BaseActivity() {

    // Switches the screen between the list and the empty view; it stays null until initView builds
    // it.
    private var helper: StatusManager? = null
    private lateinit var mAdapter: WaybillAdapter
    private var searchWord: String? = null
    private var userType: Int? = null
    // The adapter is given this same list object, so rows are changed in place and then notified
    // rather than replaced.
    private var list_data = mutableListOf<DriverOrderTruckInfoListResponse.DriverOrderTruckInfo>()
    override var layoutId: Int = R.layout.activity_waybill_search

    override fun initView() {
        helper = StatusManager.Builder(this)
            .setContentView(rv_list)
            .setEmptyView(EmptyDataView(this, "暂无运单"))
            .build()
        helper?.init(this)
        mAdapter = WaybillAdapter(list_data)
        mAdapter.addChildClickViewIds(R.id.ll_call_phone, R.id.tv_operate)
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val bundle = Bundle()
            // The !! throws if the tapped row has no id.
            bundle.putLong("order_id", list_data[i].id!!)
            ActivityUtils.startActivity(bundle, WaybillDetailActivity::class.java)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.ll_call_phone -> {
                    NameUtil.callPhone(this,list_data[i].cargoPhone)
                }
                R.id.tv_operate -> {
                    orderClick(list_data[i])
                }
            }
        }
        rv_list.adapter = mAdapter

        refresh.setOnRefreshListener {
            // A pull refresh drops any userType filter but keeps the current searchWord, then
            // reloads from page 1.
            userType = null
            getWaybillList(1)
        }
        refresh.setOnLoadMoreListener {
            if (mAdapter.itemCount < sum) {
                // The next page number comes from the loaded row count, as if pages hold ten rows:
                // 20 rows loaded asks for page 3, and 25 rows also asks for page 3.
                getWaybillList(mAdapter.itemCount / 10 + 1)
            } else {
                refresh.setNoMoreData(true)
            }
        }
    }

    override fun initListener() {
        toolbar.setOnBackClickListener { finish() }
        toolbar.setOnSearchClickListener {
            KeyboardUtils.hideSoftInput(this)
            // The search word is kept, so later refreshes and load-more pages use the same filter.
            searchWord = toolbar.getSearchContent()
            getWaybillList(1)
        }
    }

    private fun getWaybillList(num: Int) {
        val request = DriverOrderTruckInfoListRequest()
        request.userType = userType
        request.searchWord = searchWord
        request.pageNum = num
        HttpUtils.getDriverOrderTruckInfoList(request) {
            // A null reply on page 1 shows the empty view; on a later page the rows already loaded
            // stay shown.
            if (it == null) {
                if (num == 1) helper?.showEmpty()
            } else {
                // sum is updated only when a reply arrives; after a null reply the previous total
                // is still used below.
                sum = it.total
                val list = it.list
                if (!list.isNullOrEmpty()) {
                    helper?.showContent()
                    // Page 1 replaces the rows; any later page is appended to them.
                    if (num == 1) {
                        list_data.clear()
                        userType = userType
                    }
                    list_data.addAll(list)
                    mAdapter.notifyDataSetChanged()
                } else if (num == 1) {
                    helper?.showEmpty()
                }
            }

            // This runs after every reply, including a null one, so the refresh spinner always
            // stops.
            refresh.finishRefresh()

            // Paging stops once the loaded rows reach sum; with sum 23 and 23 rows loaded, no more
            // data is reported.
            if (mAdapter.itemCount < sum) {
                refresh.finishLoadMore()
            } else {
                refresh.setNoMoreData(true)
            }
        }
    }

    private fun orderClick(info: DriverOrderTruckInfoListResponse.DriverOrderTruckInfo) {
        // Statuses other than 1, 2 and 4 do nothing when the button is tapped.
        when (info.orderStatus) {
            1 -> {
                signContract(info.id!!)
            }
            2 -> {
                val bundle = Bundle()
                bundle.putLong("key_id", info.id!!)
                // Status 2 sends type 1 and status 4 sends type 2 to the same shipment screen,
                // with the same id and weight.
                bundle.putInt("key_type", 1)
                bundle.putString("key_tonnage", info.goodsWeight)
                ActivityUtils.startActivity(bundle, EffectShipmentActivity::class.java)
            }
            4 -> {
                val bundle = Bundle()
                bundle.putLong("key_id", info.id!!)
                bundle.putInt("key_type", 2)
                bundle.putString("key_tonnage", info.goodsWeight)
                ActivityUtils.startActivity(bundle, EffectShipmentActivity::class.java)
            }
        }
    }

    private fun signContract(id: Long) {
        // The loading indicator stays on until the contract reply arrives.
        isLoading(true)
        HttpUtils.getDriverOrderTruckInfoContract(RequestWithId(id)) {
            isLoading(false)
            // A null reply also lands here, because it?. gives null and so counts as an empty
            // path.
            if (it?.contractPath.isNullOrEmpty()) {
                toast("合同还未上传，如有疑问可以联系客服")
            } else if (it!!.status == 1) {
                val bundle = Bundle()
                bundle.putLong("key_id", it.id)
                bundle.putInt("key_status", it.status)
                bundle.putString("key_account", it.phone)
                ActivityUtils.startActivity(bundle, BillsDetailActivity::class.java)
            } else {
                // For any other status, contract type 2 opens the offline contract with its path,
                // and every other type opens bills detail.
                if (it.contractType != 2) {
                    val bundle = Bundle()
                    bundle.putLong("key_id", it.id)
                    bundle.putInt("key_status", it.status)
                    bundle.putString("key_account", it.phone)
                    ActivityUtils.startActivity(bundle, BillsDetailActivity::class.java)
                } else {
                    //签署线下合同
                    val bundle = Bundle()
                    bundle.putString("key_pics", it.contractPath)
                    ActivityUtils.startActivity(bundle, OfflineContractActivity::class.java)
                }
            }
        }
    }

    override fun <T> onMessageEvent(event: MessageEvent<T>) {
        super.onMessageEvent(event)
        if (event.name == Events.REFRESH_ORDER_INFO || event.name == Events.REFRESH_BILLS_INFO) {
            // autoRefresh triggers the refresh listener set in initView, so the userType filter is
            // cleared and page 1 is reloaded.
            refresh.autoRefresh()
        }
    }
}
