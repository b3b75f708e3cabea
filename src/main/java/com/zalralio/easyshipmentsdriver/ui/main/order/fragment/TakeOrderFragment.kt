/*
 * Shows a paged, pull-to-refresh list of orders waiting to be taken and lets the user accept one,
 * with the accept path chosen by the userType the server returns. initData triggers autoRefresh,
 * whose listener loads page 1; load-more asks for the next page, computed from the current item
 * count. getWaitReceiveOrders fills list_data, which the adapter also holds, and records userType
 * and sum, which the click handlers and load-more logic read later. Type 1 goes through the fleet
 * flow and type 2 through the driver flow. The list reloads after a successful accept and when a
 * REFRESH_RECEIVE_ORDER event arrives.
 */
package com.zalralio.easyshipmentsdriver.ui.main.order.fragment

import android.app.AlertDialog
import android.os.Bundle
import com.banzhi.statusmanager.StatusManager
import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.model.ServiceTelRequest
import com.zalralio.easyshipmentsdriver.model.WaitReceiveOrderTruckListResponse
import com.zalralio.easyshipmentsdriver.ui.main.order.SendOrderActivity
import com.zalralio.easyshipmentsdriver.ui.main.order.TakeOrderDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.order.adapter.TakerOrderAdapter
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.MessageActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillDetailActivity
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.network.model.PagingBody
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.fragment_take_order.*

class TakeOrderFragment : BaseFragment() {

  // Stays null until a page with at least one item arrives; while it is null, or holds anything
  // other than 1 or 2, tapping the accept button does nothing.
  private var userType: Int? = null

  private lateinit var mAdapter: TakerOrderAdapter
  private var helper: StatusManager? = null
  // The same list object is handed to the adapter, so positions from adapter callbacks index
  // straight into it and any change here must be followed by a notify call.
  var list_data = mutableListOf<WaitReceiveOrderTruckListResponse.WaitReceiveOrderTruck>()
  override var layoutId = R.layout.fragment_take_order


  override fun initView() {
    ImmersionBar.setTitleBar(this, toolbar)
    // Swaps rv_list for the empty view, which shows the text "暂无接单", when no orders are shown.
    helper = StatusManager.Builder(activity)
        .setContentView(rv_list)
        .setEmptyView(EmptyDataView(requireContext(), "暂无接单"))
        .build()
    helper?.init(this)
    mAdapter = TakerOrderAdapter(list_data).apply {
      // Only these two child views deliver clicks to the child click listener below.
      addChildClickViewIds(R.id.ll_call_phone, R.id.bt_order_receive)
      setOnItemClickListener { adapter, view, position ->
        ActivityUtils.startActivity(Bundle().apply {
          putLong("order_id", list_data[position].id!!)
        }, TakeOrderDetailActivity::class.java)
      }
      setOnItemChildClickListener { baseAdapter, view, position ->
        when (view.id) {
          R.id.bt_order_receive -> {
            when (userType) {
              1 -> fleetReceiveOrder(position)
              2 -> checkDriverTransitOrder(position)
            }
          }
          R.id.ll_call_phone -> NameUtil.callPhone(requireContext(),
              list_data[position].cargoPhone
          )
        }
      }
    }
    rv_list.adapter = mAdapter
    refresh.setOnRefreshListener {
      getWaitReceiveOrders(1)
    }
    refresh.setOnLoadMoreListener {
      if (mAdapter.itemCount < sum) {
        // Integer division by 10 turns the loaded count into a page number, so 20 loaded items
        // request page 3.
        getWaitReceiveOrders((mAdapter.itemCount / 10) + 1)
      } else {
        refresh.setNoMoreData(true)
      }
    }

  }

  fun checkDriverTransitOrder(position: Int) {//检测司机当前运途中订单数量
    HttpUtils.checkDriverTransitOrder {
      if (it == null) return@checkDriverTransitOrder
      // An isPass of 1 leads to a confirmation dialog; any other value only shows the two-order
      // limit message.
      if (it.isPass == 1) {
        AlertDialog.Builder(requireContext()).setMessage("是否确认接单？")
            .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm) { _, _ ->
              driverReceiveOrder(position)
            }.show()
      } else {
        AlertDialog.Builder(requireContext()).setMessage("只能同时运输2单，请运输完成后再接单")
            .setPositiveButton(R.string.confirm, null).show()
      }
    }
  }

  fun driverReceiveOrder(position: Int) {//司机接单
    HttpUtils.driverReceiveOrder(RequestWithId(list_data[position].id!!)) {
      if (it) {
        toast("接单成功！")
        refresh.autoRefresh()
        ActivityUtils.startActivity(Bundle().apply {
          putLong("order_id", list_data[position].id!!)
        }, WaybillDetailActivity::class.java)
      } else {
        toast("接单失败！")
      }
    }
  }

  fun fleetReceiveOrder(position: Int) {//车队接单
    // Any orderStatus other than 1 first checks dispatch: an isPass of 0 shows a cancelled toast,
    // and any other value opens SendOrderActivity. A status of 1 instead asks for confirmation and
    // then calls fleetReceiveOrder.
    if (list_data[position].orderStatus != 1) {
      HttpUtils.checkFleetDispatchOrder(RequestWithId(list_data[position].id!!)) {
        if (it == null) return@checkFleetDispatchOrder
        if (it.isPass == 0) {
          toast("该运单已取消")
        } else {
          ActivityUtils.startActivity(Bundle().apply {
            putLong("order_id", list_data[position].id!!)
          }, SendOrderActivity::class.java)
        }
      }
    } else {
      AlertDialog.Builder(requireContext()).setMessage("是否确认承运？")
          .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm) { _, _ ->
            HttpUtils.fleetReceiveOrder(RequestWithId(list_data[position].id!!)) {
              if (it) {
                refresh.autoRefresh()
                toast("承运成功！")
              } else {
                toast("承运失败！")
              }
            }
          }.show()
    }
  }

  override fun initData() {
    refresh.autoRefresh()
  }

  override fun initListener() {
    toolbar.setOnEndClickListener {
      getServiceTel()
    }
    toolbar.setOnBackClickListener {
      ActivityUtils.startActivity(MessageActivity::class.java)
    }
  }

  private fun getServiceTel() {
    // The loading state is cleared in the callback whatever the result; a null response places no
    // call, and a null serviceTel passes an empty string.
    isLoading(true)
    HttpUtils.getServiceTel(ServiceTelRequest("DRIVER_SERVICE_TEL")) {
      isLoading(false)
      if (it != null) NameUtil.callPhone(requireActivity(), it.serviceTel ?: "")
    }
  }

  private fun getWaitReceiveOrders(num: Int) { //获取待接单列表
    HttpUtils.getWaitReceiveOrderTruckInfoList(
        PagingBody(num)
    ) {
      if (it != null) {
        sum = it.total
        if (it.list != null && it.list.size > 0) {
          helper?.showContent()
          // Page 1 clears the list before appending, so a refresh replaces the contents while
          // later pages only add to them.
          if (num == 1) list_data.clear()
          userType = it.userType
          list_data.addAll(it.list)
          mAdapter.userType = it.userType
          mAdapter.notifyDataSetChanged()
        } else {
          // An empty later page leaves the rows already loaded on screen.
          if (num == 1) helper?.showEmpty()
        }
      } else if (num == 1) {
        helper?.showEmpty()
      }
      refresh.finishRefresh()
      // Once the loaded count reaches the server total, load-more is switched off until the next
      // refresh resets it.
      if (mAdapter.itemCount < sum) {
        refresh.finishLoadMore()
      } else {
        refresh.setNoMoreData(true)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    // Fetched again on every resume so that the back icon keeps up with the unread message state.
    getMessageStatus()
  }

  private fun getMessageStatus() { // 获取消息状态
    HttpUtils.getMessageStatus {
      // A true status shows xx1; false shows xx.
      toolbar.setBackImage(if (it) R.mipmap.xx1 else R.mipmap.xx)
    }
  }

  override fun <T> onMessageEvent(event: MessageEvent<T>) {
    super.onMessageEvent(event)
    // Events with any other name are handled only by the base class.
    if (event.name == Events.REFRESH_RECEIVE_ORDER) {
      refresh.autoRefresh()
    }
  }

  companion object {
    @JvmStatic
    fun newInstance() = TakeOrderFragment()
  }
}
