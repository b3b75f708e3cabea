/*
 * Shows a paged, pull-to-refresh list of driver waybills, optionally filtered by the status given
 * to newInstance. initView reads that status, wraps the RecyclerView in a StatusManager for the
 * empty state, and wires taps to detail, phone and per-status action screens. initData then
 * triggers the first refresh. Every refresh or load-more goes through getWaybillList, which fills
 * the shared list_data, stores the total in sum and tells the refresh layout whether more pages
 * remain. Event-bus messages trigger a fresh reload.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment

import android.os.Bundle

import com.banzhi.statusmanager.StatusManager
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoListRequest
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoListResponse
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.waybill.BillsDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.EffectShipmentActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.OfflineContractActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter.WaybillAdapter
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.fragment_waybill_list.*

import kotlin.jvm.JvmStatic

class WaybillListFragment : BaseFragment()  {

    /**
     * Filter read from the arguments; -1 means the key was absent, and then no status filter is
     * sent.
     */
    private var status:Int?=null
    /**
     * Sent with each list request and reset to null on every pull-to-refresh.
     */
    private var userType:Int?=null

    /**
     * Backing list shared with mAdapter by reference, so it is changed in place and then followed
     * by notifyDataSetChanged.
     */
    private var list_data = mutableListOf<DriverOrderTruckInfoListResponse.DriverOrderTruckInfo>()
    private lateinit var mAdapter: WaybillAdapter

    private var helper: StatusManager? = null

    override var layoutId: Int =R.layout.fragment_waybill_list

    companion object{


        @JvmStatic
        fun newInstance(status:Int?) =
            WaybillListFragment().apply {
                arguments = Bundle().apply {
                    // A null status leaves the key out, so initView later reads the -1 default.
                    status?.let { putInt("status", it)  }
                }
            }
    }

    override fun initView() {
        if (arguments != null) {
            status = arguments?.getInt("status",-1)
        }


        // Shows an empty view instead of rv_list when the first page has no rows; the empty and
        // error states both show the same no-waybill text.
        helper = StatusManager.Builder(activity)
            .setContentView(rv_list)
            .setEmptyView(EmptyDataView(requireContext(),"暂无运单"))
            .setErrorView(EmptyDataView(requireContext(),"暂无运单"))
            .build()
        helper?.init(this)

        mAdapter = WaybillAdapter(list_data)
        mAdapter.addChildClickViewIds(R.id.ll_call_phone,R.id.tv_operate)
        // Positions index list_data directly, so the adapter and the list must stay in step; a
        // null id throws here.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ActivityUtils.startActivity( Bundle().apply {
                putLong("order_id",this@WaybillListFragment.list_data[position].id!!)
            },WaybillDetailActivity::class.java)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
               R.id.ll_call_phone->{
                   NameUtil.callPhone(this@WaybillListFragment.requireContext(),this@WaybillListFragment.list_data[position].cargoPhone)
               }
                R.id.tv_operate->{
                    orderClick(this@WaybillListFragment.list_data[position])
                }
            }
            }

        rv_list.adapter=mAdapter
        // Pull-to-refresh clears the userType filter and starts again from page 1.
        refresh.setOnRefreshListener {
            userType=null
            getWaybillList(1)
        }
        // The next page is worked out from the rows already shown, so 20 rows asks for page 3;
        // once itemCount reaches sum, paging stops.
        refresh.setOnLoadMoreListener {
            // pages hold 10 items each
            if (mAdapter.itemCount < sum) getWaybillList(mAdapter.itemCount / 10 + 1)
            else refresh.setNoMoreData(true)
        }
    }

    private fun orderClick(info: DriverOrderTruckInfoListResponse.DriverOrderTruckInfo) {
        // Only statuses 1, 2 and 4 have an action, and any other value does nothing; statuses 2
        // and 4 open the same screen, told apart by key_type 1 or 2.
        when(info.orderStatus){
            1->{
               signContract(info.id!!)
            }
            2->{
                ActivityUtils.startActivity(Bundle().apply {
                    putLong("key_id",info.id!!)
                    putInt("key_type",1)
                    putString("key_tonnage", info.goodsWeight)
                },EffectShipmentActivity::class.java)
            }
            4->{
                ActivityUtils.startActivity(Bundle().apply {
                    putLong("key_id",info.id!!)
                    putInt("key_type",2)
                    putString("key_tonnage", info.goodsWeight)
                },EffectShipmentActivity::class.java)
            }
        }
    }

    override fun initData() {
        super.initData()
        // The first load runs through the refresh listener, so it takes the same page-1 path as a
        // manual pull.
        refresh.autoRefresh()
    }
    /**
     * Fetches the contract for an order truck and routes by its status and type; with no response
     * or no contract path, the driver only sees a toast.
     */
    private  fun signContract(orderTruckId:Long){
        isLoading(true)
        HttpUtils.getDriverOrderTruckInfoContract(RequestWithId(orderTruckId)){
            isLoading(false)
            if (it!=null&& !it.contractPath.isNullOrEmpty()){
                // Status 1, and any contractType other than 2, both open BillsDetailActivity with
                // the same extras; contractType 2 passes only the contract path to
                // OfflineContractActivity.
                when(it.status){
                    1->ActivityUtils.startActivity(Bundle().apply {
                        putLong("key_id",orderTruckId)
                        putInt("key_status",it.status)
                        putString("key_account",it.phone)
                    },BillsDetailActivity::class.java)
                    else->{
                        when(it.contractType){
                            2->ActivityUtils.startActivity(Bundle().apply {
                                putString("key_pics",it.contractPath)
                            } , OfflineContractActivity::class.java)
                            else->ActivityUtils.startActivity(Bundle().apply {
                                putLong("key_id",orderTruckId)
                                putInt("key_status",it.status)
                                putString("key_account",it.phone)
                            },BillsDetailActivity::class.java)
                        }
                    }
                }
            }else toast("合同还未上传，如有疑问可以联系客服")
        }
    }
    private fun getWaybillList(pageNum:Int){
        val request = DriverOrderTruckInfoListRequest()
        // A status of -1 leaves the request status unset, so the server returns all statuses.
        if (status != -1) request.status = status
        request.userType = userType
        request.pageNum = pageNum
        HttpUtils.getDriverOrderTruckInfoList(request){
            // A failed call on a later page keeps the rows already shown and leaves sum unchanged.
            if (it==null){
                if (pageNum==1) helper?.showEmpty()
            } else {
                sum = it.total
                if (!it.list.isNullOrEmpty()){
                    helper?.showContent()
                    // Page 1 replaces the old rows; later pages append to them.
                    if (pageNum==1){
                        list_data.clear()
                        userType = userType
                    }
                    list_data.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else if (pageNum==1) helper?.showEmpty()
            }
            // Runs on every result, so the refresh spinner always stops; the load-more footer
            // either finishes or switches to no more data once all rows are shown.
            refresh.finishRefresh()
            if (mAdapter.itemCount < sum) refresh.finishLoadMore() else refresh.setNoMoreData(true)
        }
    }

    override fun <T> onMessageEvent(msg: MessageEvent<T>) {
        super.onMessageEvent(msg)
        when {
            msg.name == Events.REFRESH_ORDER_INFO-> refresh.autoRefresh()
            msg.name == Events.REFRESH_BILLS_INFO-> refresh.autoRefresh()
            // Waybill refreshes are filtered: only a fragment whose NameUtil.orderStatus(status)
            // equals the event data reloads, while order and bill events reload every list.
            msg.name == Events.REFRESH_WAY_BILL && msg.data==NameUtil.orderStatus(status)-> refresh.autoRefresh()
        }
    }
}
