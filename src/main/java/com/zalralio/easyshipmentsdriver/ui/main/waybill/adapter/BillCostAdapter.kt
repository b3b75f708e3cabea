/*
 * Binds each BillCost to an item_cost row that shows its fee name and its amount followed by the 元
 * suffix.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.BillCost
import com.zalralio.easyshipmentsdriver.utils.NameUtil

class BillCostAdapter(data: MutableList<BillCost>) :
    BaseQuickAdapter<BillCost, BaseViewHolder>(R.layout.item_cost, data){
    
    /**
     * The amount goes through NameUtil.doubleIsEmply first, and that result is then passed to
     * NameUtil.reserveDecimal with 2 as the number of decimal places.
     */
    override fun convert(holder: BaseViewHolder, item: BillCost) {
        holder.setText(R.id.tv_fee_name,item.feeName)
        holder.setText(R.id.tv_amount,NameUtil.reserveDecimal( NameUtil.doubleIsEmply(item.amount),2)+"元")
    }
}
