/*
 * Binds each Routes item to an item_address row, where tv_address shows its province, city and
 * area joined by NameUtil.formatAddress; the caller supplies and owns the list.
 */
package com.zalralio.easyshipmentsdriver.ui.main.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.Routes
import com.zalralio.easyshipmentsdriver.utils.NameUtil

/**
 * 意向路线
 */
class DriverRoutesAdapter(data: MutableList<Routes>) :
    BaseQuickAdapter<Routes, BaseViewHolder>(R.layout.item_address, data) {

    override fun convert(holder: BaseViewHolder, item: Routes) {
        holder.setText(R.id.tv_address, NameUtil.formatAddress(item.province,item.city,item.area))
    }
}
