/*
 * Shows the details of one waiting truck order and offers a single action button whose behaviour
 * depends on the user type in the response. initView wraps the scroll view in a StatusManager and
 * shows loading. initData then requests the order by the id passed in the intent, and the callback
 * either shows the empty view or fills every field and wires the button. Fleet users (userType 1)
 * either confirm and receive the order or, after a dispatch check, open SendOrderActivity. Drivers
 * (userType 2) pass a transit-limit check and a confirmation, then receive the order and move to
 * WaybillDetailActivity. helper is shared by these steps and is touched only through safe calls.
 */
package com.zalralio.easyshipmentsdriver.ui.main.order

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import com.banzhi.statusmanager.StatusManager
import com.banzhi.statusmanager.view.SimpleLoadingView
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillDetailActivity
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.easyshipmentsdriver.widget.YchToolbar
import com.zalralio.ychbase.app.string
import com.zalralio.ychbase.app.toast
import org.greenrobot.eventbus.EventBus

class TakeOrderDetailActivity : BaseActivity() {
    /**
     * Read lazily on first use in the fetch. extras!! throws if the activity was started without
     * extras, and a Bundle returns 0 when the key is absent.
     */
    private val orderId: Long by lazy { intent.extras!!.getLong(ORDER_ID) }

    companion object {
        /**
         * The literal "order_id" used later when starting SendOrderActivity and
         * WaybillDetailActivity has this same value.
         */
        const val ORDER_ID: String = "order_id"
    }

    /**
     * Null until initView builds it, so every status switch uses a safe call and does nothing if
     * it runs earlier.
     */
    var helper: StatusManager? = null

    override var layoutId: Int = R.layout.activity_take_order_detail

    override fun initView() {
        // Only the sl_info scroll view is swapped between loading, empty and content, so the
        // toolbar stays visible in every state.
        helper = StatusManager.Builder(this)
            .setContentView(this.findViewById<NestedScrollView>(R.id.sl_info))
            .setLoadingView(SimpleLoadingView(this))
            .setEmptyView(EmptyDataView(this, "暂无接单详情"))
            .build()
            .apply {
                this?.init(this@TakeOrderDetailActivity)
            }
        // Loading stays on screen until the request callback switches to empty or content.
        helper?.showLoading()
    }

    override fun initData() {
        getDriverOrderTruckInfoDetail()
    }

    override fun initListener() {
        this.findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener { finish() }
    }

    /**
     * Runs at start and again after a successful fleet receive. Each run rebinds the button's
     * click handler with the latest response.
     */
    private fun getDriverOrderTruckInfoDetail() {
        HttpUtils.getDriverWaitOrderTruckInfoDetail(RequestWithId(orderId)) { it ->
            if (it == null) {
                // A null response leaves the content hidden behind the empty view, and the button
                // is never wired.
                helper?.showEmpty()
            } else {
                helper?.showContent()
                // orderStatus 1 selects the first title, and any other value selects the second.
                // The same test later picks the fleet button text and action.
                this.findViewById<YchToolbar>(R.id.toolbar).setTitle(
                    if (it.orderStatus == 1) "待接单"
                            else "待派单"
                )

                this.findViewById<AppCompatTextView>(R.id.tv_code).apply {
                    text = String.format(string(R.string.order_number), it.orderTruckCode)
                }
                this.findViewById<AppCompatTextView>(R.id.tv_time).apply {
                    text = String.format(string(R.string.audit_apply_time), it.createTime)
                }
                this.findViewById<AppCompatTextView>(R.id.tv_snatch_order).apply {
                    // The badge shows only when isSnatchOrder is exactly 1, and it is removed from
                    // layout otherwise.
                    visibility = if (it.isSnatchOrder == 1) View.VISIBLE else View.GONE
                }
                this.findViewById<AppCompatTextView>(R.id.tv_carrier_tonnage)
                    .text = NameUtil.stringIsEmply(it.goodsWeight)
                this.findViewById<AppCompatTextView>(R.id.tv_start_address)
                    .text = NameUtil.formatAddress(
                    it.consignorProvince,
                    it.consignorCity,
                    it.consignorArea,
                    it.consignorAddress
                )
                this.findViewById<AppCompatTextView>(R.id.tv_loading_limitdate).text =
                    String.format(
                        string(R.string.loading_limitdate),
                        NameUtil.stringIsEmply(it.loadingLimitdate)
                    )
                this.findViewById<AppCompatTextView>(R.id.tv_end_address)
                    .text = NameUtil.formatAddress(
                    it.consigneeProvince,
                    it.consigneeCity,
                    it.consigneeArea,
                    it.consigneeAddress
                )
                this.findViewById<AppCompatTextView>(R.id.tv_unloading_limitdate).text =
                    String.format(
                        string(R.string.unloading_limitdate),
                        NameUtil.stringIsEmply(it.unloadingLimitdate)
                    )
                // goodsGoodsWeight is preferred, and goodsVolume is used only when the weight is
                // null or empty. The unit suffix is the same combined label either way.
                this.findViewById<TextView>(R.id.tv_goods_info)
                    .text =
                    "${it.goodsName} ${
                        if (it.goodsGoodsWeight.isNullOrEmpty()) NameUtil.doubleIsEmply(
                            it.goodsVolume
                        ) else NameUtil.doubleIsEmply(
                            it.goodsGoodsWeight
                        )
                    }吨/方"

                this.findViewById<TextView>(R.id.tv_goods_freight)
                    .text = "${NameUtil.doubleIsEmply(it.freightPrice)}${NameUtil.freightPriceUnit(it.freightPriceUnit)}"
                // A null or empty price or distance shows "--" instead of a value with a unit.
                this.findViewById<TextView>(R.id.tv_cargo_value).text =
                    if (it.goodsPrice.isNullOrEmpty()) "--" else "${it.goodsPrice}元"
                this.findViewById<TextView>(R.id.tv_distance).text =
                    if (it.distance.isNullOrEmpty()) "--" else "${it.distance}公里"
                this.findViewById<TextView>(R.id.tv_valid_time).text =
                    "${it.validityTerm}小时"
                this.findViewById<TextView>(R.id.tv_loading_way).text =
                    NameUtil.loadType(it.loadType)
                // For each list, a null or empty list shows "--". Otherwise each entry's value is
                // appended with a trailing space, so entries A and B give "A B ".
                if (it.transportationList.isNullOrEmpty()) {
                    this.findViewById<TextView>(R.id.tv_transportation_require).text = "--"
                } else {
                    var transportationInfo = ""
                    // Inside forEach, the name it refers to the list entry and shadows the order
                    // response.
                    it.transportationList!!.forEach {
                        transportationInfo = "$transportationInfo${it.getDictionarylValue()} "
                    }
                    this.findViewById<TextView>(R.id.tv_transportation_require).text =
                        transportationInfo
                }
                if (it.truckTypeList.isNullOrEmpty()) {
                    this.findViewById<TextView>(R.id.tv_vehicle_model).text = "--"
                } else {
                    var truckTypeInfo = ""
                    it.truckTypeList!!.forEach {
                        truckTypeInfo = "$truckTypeInfo${it.dictionarylValue} "
                    }
                    this.findViewById<TextView>(R.id.tv_vehicle_model).text = truckTypeInfo
                }

                if (it.truckLengthList.isNullOrEmpty()) {
                    this.findViewById<TextView>(R.id.tv_vehicle_length).text = "--"
                } else {
                    var truckLengthInfo = ""
                    it.truckLengthList!!.forEach {
                        truckLengthInfo = "$truckLengthInfo${it.dictionarylValue} "
                    }
                    this.findViewById<TextView>(R.id.tv_vehicle_length).text = truckLengthInfo
                }
                // roadLossType 1 shows kilograms per vehicle, and any other value shows per mille
                // per vehicle.
                this.findViewById<TextView>(R.id.tv_path_loss).text =
                    "${NameUtil.doubleIsEmply(it.roadLossLimit)}${if (it.roadLossType == 1) "kg/车" else "‰ /车"}"

                // Only userType 1 and 2 set the button. Any other value leaves its layout text and
                // no click handler.
                if (it.userType == 1) {
                    //车队
                    val b = this.findViewById<AppCompatButton>(R.id.bt_send_orders)
                    b.text = if (it.orderStatus == 1) "立即承运" else "立即派单"
                    // The handler captures this response, so the status and id it uses are those
                    // from the last fetch.
                    RxBus.clicks(b) { _ ->
                        if (it.orderStatus == 1) {
                            // A pending order (orderStatus 1) asks for confirmation before calling
                            // fleetReceiveOrder with the order's id.
                            AlertDialog.Builder(this@TakeOrderDetailActivity)
                                .setMessage("是否确认承运？")
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm) { _, _ ->
                                    HttpUtils.fleetReceiveOrder(RequestWithId(it.id)) {
                                        // The result is a success flag. On success the page is
                                        // refetched, so the title and button follow the new
                                        // status.
                                        if (it) {
                                            toast("承运成功！")
                                            getDriverOrderTruckInfoDetail()
                                        } else {
                                            toast("承运失败！")
                                        }
                                    }
                                }.show()
                        } else {
                            // For other statuses the dispatch check runs first, and a null result
                            // does nothing.
                            HttpUtils.checkFleetDispatchOrder(RequestWithId(it.id)) { t ->
                                t?.let { t ->
                                    if (t.isPass == 0) {
                                        // isPass 0 blocks with a toast saying the order is
                                        // cancelled. Any other value opens the dispatch screen.
                                        toast("该运单已取消")
                                    } else {
                                        val bundle = Bundle().apply {
                                            putLong("order_id", it.id)
                                        }
                                        // The id comes from the response, not from orderId.
                                        ActivityUtils.startActivity(bundle, SendOrderActivity::class.java)
                                    }
                                }
                            }
                        }
                    }
                } else if (it.userType == 2){
                    //司机
                    val b = this.findViewById<AppCompatButton>(R.id.bt_send_orders)
                    b.text = "立即接单"
                    // The driver path always runs the transit check before any receive request.
                    RxBus.clicks(b) { _ ->
                        checkDriverTransitOrder(it.id)
                    }
                }
            }
        }
    }

    /**
     * The check takes no order id, and the id is only carried through to driverReceiveOrder.
     * isPass 1 leads to a confirmation dialog. Any other value shows an OK-only dialog stating the
     * limit of two orders in transit, and a null result shows nothing.
     */
    private fun checkDriverTransitOrder(id: Long) {
        HttpUtils.checkDriverTransitOrder { t ->
            t?.let { t ->
                if (t.isPass == 1) {
                    AlertDialog.Builder(this@TakeOrderDetailActivity)
                        .setMessage("是否确认接单？")
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm) { _, _ ->
                            driverReceiveOrder(id)
                        }.show()
                } else {
                    AlertDialog.Builder(this@TakeOrderDetailActivity)
                        .setMessage("只能同时运输2单，请运输完成后再接单")
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                }
            }
        }
    }

    /**
     * On success this opens the waybill detail for the same id and posts REFRESH_RECEIVE_ORDER
     * with 1 for subscribers to refresh. It then finishes, so the screen leaves the back stack. On
     * failure only a toast appears and this screen stays.
     */
    private fun driverReceiveOrder(id: Long) {
        HttpUtils.driverReceiveOrder(RequestWithId(id)) {
            if (it) {
                toast("接单成功！")
                ActivityUtils.startActivity(Bundle().apply {
                    putLong("order_id", id)
                }, WaybillDetailActivity::class.java)
                EventBus.getDefault().post(MessageEvent(Events.REFRESH_RECEIVE_ORDER, 1))
                finish()
            } else {
                toast("接单失败！")
            }
        }
    }
}
