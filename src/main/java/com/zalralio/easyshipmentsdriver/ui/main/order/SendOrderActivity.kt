package com.zalralio.easyshipmentsdriver.ui.main.order

import com.banzhi.statusmanager.StatusManager
import com.banzhi.statusmanager.view.SimpleLoadingView
import com.blankj.utilcode.util.KeyboardUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.Dispatch
import com.zalralio.easyshipmentsdriver.model.DispatchOrderTruckFleetRequest
import com.zalralio.easyshipmentsdriver.model.FleetAssignTruckListRequest
import com.zalralio.easyshipmentsdriver.model.FleetAssignTruckListResponse
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.order.adapter.SendDriverAdapter
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_send_order.*

class SendOrderActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key under which the caller passes the order id as a Long; orderId below
         * reads the same key.
         */
        const val ORDER_ID = "order_id"
    }

    private var helper: StatusManager? = null
    override var layoutId: Int = R.layout.activity_send_order
    // Read on first use and throws if the intent carries no extras; the id is sent with the
    // preselection, list and dispatch requests.
    internal val orderId by lazy { intent.extras!!.getLong("order_id") }
    var list_data: MutableList<FleetAssignTruckListResponse.FleetAssignTruck> = ArrayList()
    private lateinit var mAdapter: SendDriverAdapter
    // Selected drivers; after the preselection load the adapter holds this same list instance, so
    // toggles made in the item click listener land here and are what the confirm button sends.
    var dispatchLists: MutableList<Dispatch> = ArrayList()
    private var searchWord: String? = null
    override fun initView() {
        helper = StatusManager.Builder(this)
            .setContentView(rv_list)
            .setLoadingView(SimpleLoadingView(this))
            .setEmptyView(EmptyDataView(this, "暂无司机")).build()
        helper?.init(this)

        mAdapter = SendDriverAdapter(list_data).also {
            // Toggle the driver's selection
            it.setOnItemClickListener { _, _, position ->
                if (it.dispatchLists.contains(Dispatch(list_data[position].userId!!))) {
                    it.dispatchLists.remove(Dispatch(list_data[position].userId!!))
                } else {
                    it.dispatchLists.add(Dispatch(list_data[position].userId!!))
                }
                it.notifyItemChanged(position)
            }
        }
        rv_list.adapter = mAdapter
        refresh.setOnRefreshListener {
            // Cleared before refetching so the server's preselected ids are not appended a second
            // time when the preselection request adds them again.
            dispatchLists.clear()
            getFleetSelectAssignTruckList()
        }
        refresh.setOnLoadMoreListener {
            // Requests the page after the rows already shown; for example 20 loaded rows give 20 /
            // 10 + 1 = page 3, and once the row count reaches the last reported total no further
            // pages are asked for.
            if (mAdapter.itemCount < sum) {
                // Next page, assuming 10 items per page
                getFleetAssignTruckList(mAdapter.itemCount / 10 + 1)
            } else {
                refresh.setNoMoreData(true)
            }
        }
    }

    override fun initData() {
        super.initData()
        helper?.showLoading()
        getFleetSelectAssignTruckList()
    }

    override fun initListener() {
        toolbar.setOnEndClickListener {
            finish()
        }
        toolbar.setOnSearchClickListener {
            KeyboardUtils.hideSoftInput(this)
            // The keyword is kept and sent with every later page request too; searching restarts
            // at page 1 but leaves the current selection untouched.
            searchWord = it
            getFleetAssignTruckList(1)
        }
        // Nothing is sent without at least one selected driver, and the screen closes only when
        // the callback reports success.
        RxBus.clicks(btn_sure) {
            if (dispatchLists.isEmpty()) {
                "请至少选择一个司机".toast()
            } else {
                HttpUtils.dispatchOrderTruckFleet(DispatchOrderTruckFleetRequest(dispatchLists, orderId)) {
                    if (it) {
                        "派单成功".toast()
                        finish()
                    }
                }
            }
        }
    }

    // Must run before the first list load: it seeds the selection from the server, hands the list
    // to the adapter, then chains into page 1.
    private fun getFleetSelectAssignTruckList(){
        HttpUtils.getFleetSelectAssignTruckList(RequestWithId(orderId)) {
            if (it != null) {
                for (i in it) {
                    dispatchLists.add(Dispatch(i))
                }
            }
            mAdapter.dispatchLists = dispatchLists
            getFleetAssignTruckList(1)
        }
    }

    private fun getFleetAssignTruckList(page: Int) {
        HttpUtils.getFleetAssignTruckList(FleetAssignTruckListRequest(orderId,searchWord, page)) {
            if (it == null) {
                // A null response shows the empty view only on the first page, so a failed later
                // page leaves the rows already loaded.
                if (page == 1) helper?.showEmpty()
            } else {
                sum = it.total
                if (!it.list.isNullOrEmpty()) {
                    helper?.showContent()
                    // Page 1 replaces the rows, as after a search or refresh; later pages append
                    // to them.
                    if (page == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(it.list!!)
                    mAdapter.notifyDataSetChanged()
                } else {
                    if (page == 1) {
                        helper?.showEmpty()
                    }
                }
            }
            // Runs for every response so the refresh indicator is always released; load-more
            // either finishes normally or is marked as having no more data once the row count
            // reaches the total.
            refresh.finishRefresh()
            if (mAdapter.itemCount < sum) {
                refresh.finishLoadMore()
            } else {
                refresh.setNoMoreData(true)
            }
        }
    }

}
