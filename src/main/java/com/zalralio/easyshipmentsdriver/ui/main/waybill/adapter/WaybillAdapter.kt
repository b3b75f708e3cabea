/*
 * Fills each item_waybill card from a DriverOrderTruckInfo. The status text, number formatting and
 * price unit come from NameUtil, and weights get the 吨/方 suffix. The action row is shown only for
 * order statuses 1, 2 and 4.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoListResponse
import com.zalralio.easyshipmentsdriver.utils.NameUtil

class WaybillAdapter(data: MutableList<DriverOrderTruckInfoListResponse.DriverOrderTruckInfo>) :
    BaseQuickAdapter<DriverOrderTruckInfoListResponse.DriverOrderTruckInfo, BaseViewHolder>(
        R.layout.item_waybill, data
    ) {

    override fun convert(holder: BaseViewHolder, item: DriverOrderTruckInfoListResponse.DriverOrderTruckInfo) {
        holder.setText(R.id.tv_id, item.orderTruckCode)
        holder.setText(R.id.tv_status, NameUtil.driverOrderStatus(item.orderStatus))
        holder.setText(R.id.tv_start, item.consignorAddress)
        holder.setText(R.id.tv_end, item.consigneeAddress)
        holder.setText(R.id.tv_goods, "${item.goodsName}${NameUtil.doubleIsEmply(item.goodsGoodsWeight)}吨/方")
        holder.setText(R.id.tv_price, "${NameUtil.doubleIsEmply(item.freightPrice)}${NameUtil.freightPriceUnit(item.freightPriceUnit)}")
        holder.setText(R.id.tv_cargo_name, item.cargoOwnerName)
        holder.setText(R.id.tv_weight, "${NameUtil.doubleIsEmply(item.goodsWeight)}吨/方")
        // Holders are reused, so the action row is made visible again before the status check.
        // Without this reset, a card that was hidden for an earlier item would stay hidden.
        holder.setGone(R.id.ll_operate,false)

        // Status 1 labels the action for signing the contract, 2 for finishing loading and 4 for
        // finishing unloading. Any other status, including 3, hides the whole row.
        when(item.orderStatus){
            1->{
                holder.setText(R.id.tv_operate, "签署合同")
            }
            2->{
                holder.setText(R.id.tv_operate, "完成装货")
            }
            4->{
                holder.setText(R.id.tv_operate, "完成卸货")
            }
            else->{
                holder.setGone(R.id.ll_operate, true)
            }
        }



    }

}
