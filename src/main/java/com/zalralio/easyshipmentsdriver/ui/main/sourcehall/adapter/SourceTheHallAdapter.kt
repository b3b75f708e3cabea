/*
 * Binds each goods listing to an item_source_goods row, showing the route, the cargo owner, the
 * vaguePhone field, the goods and the freight. Row and call clicks are wired up by the fragment
 * that uses this adapter.
 */
package com.zalralio.easyshipmentsdriver.ui.main.sourcehall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.DriverTruckGoodsListResponse
import com.zalralio.easyshipmentsdriver.utils.NameUtil

class SourceTheHallAdapter(data: MutableList<DriverTruckGoodsListResponse.DriverTruckGoodsList>) :
    BaseQuickAdapter<DriverTruckGoodsListResponse.DriverTruckGoodsList, BaseViewHolder>(
        R.layout.item_source_goods,
        data
    ) {

    override fun convert(
        holder: BaseViewHolder,
        item: DriverTruckGoodsListResponse.DriverTruckGoodsList
    ) {
        holder.setText(R.id.tv_start, item.consignorAddress)
        holder.setText(R.id.tv_end, item.consigneeAddress)
        holder.setText(R.id.tv_cargo_name, item.cargoOwnerName)
        holder.setText(R.id.tv_phone, item.vaguePhone)
        // The name and the weight are joined with no separator. For example, weight 12 shows as
        // the name, then "12", then the fixed unit text.
        holder.setText(R.id.tv_goods, item.goodsName + item.goodsWeight + "吨/方")
        // NameUtil.freightPriceUnit turns the unit code into display text, which is appended
        // directly after the price with no space.
        holder.setText(R.id.tv_freight, item.freightPrice + NameUtil.freightPriceUnit(item.freightPriceUnit))
    }

}
