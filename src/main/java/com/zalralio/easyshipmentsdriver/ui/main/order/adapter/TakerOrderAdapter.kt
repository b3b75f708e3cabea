/*
 * Binds each waiting truck order to an item_take_order row, showing code, addresses, goods, price,
 * cargo owner and weight. Status and button labels come from orderStatus together with userType.
 * userType is one value shared by all rows, and rows pick up a change only when they are bound
 * again.
 */
package com.zalralio.easyshipmentsdriver.ui.main.order.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.WaitReceiveOrderTruckListResponse
import com.zalralio.easyshipmentsdriver.utils.NameUtil

class TakerOrderAdapter constructor(data: MutableList<WaitReceiveOrderTruckListResponse.WaitReceiveOrderTruck>) :
    BaseQuickAdapter<WaitReceiveOrderTruckListResponse.WaitReceiveOrderTruck, BaseViewHolder>(R.layout.item_take_order, data) {

    var userType: Int = 0

    override fun convert(holder: BaseViewHolder, item: WaitReceiveOrderTruckListResponse.WaitReceiveOrderTruck) {
        holder.setText(R.id.tv_id, item.orderTruckCode)
        // The tag is hidden only when isSnatchOrder is 0; any other value shows it.
        holder.setGone(R.id.tv_tag, item.isSnatchOrder == 0)
        holder.setText(R.id.tv_status, if (item.orderStatus == 1) "待接单" else "待派单")
        holder.setText(R.id.tv_start, item.consignorAddress)
        holder.setText(R.id.tv_end, item.consigneeAddress)
        // The name and weight are joined with no separator.
        holder.setText(R.id.tv_product_name, item.goodsName + item.goodsGoodsWeight + "吨/方")
        holder.setText(R.id.tv_price, item.freightPrice.toString() + NameUtil.freightPriceUnit(item.freightPriceUnit))
        holder.setText(R.id.tv_cargo_name, item.cargoOwnerName)
        holder.setText(R.id.tv_weight, item.goodsWeight.toString() + "吨/方")
        // With userType 1 the button label follows orderStatus the same way the status line does,
        // and with 2 it is fixed. Any other value leaves the button text as it was.
        if (userType == 1) {
            holder.setText(R.id.bt_order_receive, if (item.orderStatus == 1) "立即承运" else "立即派单")
        } else if (userType == 2) {
            holder.setText(R.id.bt_order_receive, "立即接单")
        }
    }

}
