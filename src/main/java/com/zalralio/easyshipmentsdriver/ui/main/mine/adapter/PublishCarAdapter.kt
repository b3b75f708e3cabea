/*
 * Binds each DriverRoute to an item_publish_car row. The remark block appears only when a remark
 * exists. The start and end route lists are each turned into formatted address strings, collected
 * in a new CollarInfoBean and handed to the matching MutilTextView.
 */
package com.zalralio.easyshipmentsdriver.ui.main.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.DriverRouteListResponse
import com.zalralio.easyshipmentsdriver.model.Routes
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.widget.MutilTextView

/**
 * 发布车辆
 */
class PublishCarAdapter(data: MutableList<DriverRouteListResponse.DriverRoute>) :
    BaseQuickAdapter<DriverRouteListResponse.DriverRoute, BaseViewHolder>(R.layout.item_publish_car, data) {

    override fun convert(holder: BaseViewHolder, item: DriverRouteListResponse.DriverRoute) {
        // Passing true to setGone hides ll_remark for a null or empty remark, and tv_remark is
        // still set, so a recycled row never shows an earlier remark.
        holder.setGone(R.id.ll_remark,item.remark.isNullOrEmpty())
        holder.setText(R.id.tv_remark, item.remark)
        val tvStart = holder.getView<MutilTextView>(R.id.tv_start)
        val tvEnd = holder.getView<MutilTextView>(R.id.tv_end)
        (item.startRoutes ?: listOf()).let {
            // A new bean is made for each bind (an empty one for a null list), so addresses from a
            // previously bound row are not carried over.
            val startBean = MutilTextView.CollarInfoBean()
            it.forEach { start: Routes ->
                startBean.isUnfold = false
                startBean.des_ary.add(NameUtil.formatAddress(start.province,start.city,start.area))
            }
            tvStart.setData(startBean)
        }
        (item.endRoutes ?: listOf()).let {
            // End routes go through the same steps as start routes, so a null endRoutes gives
            // tvEnd an empty bean.
            val endBean = MutilTextView.CollarInfoBean()
            it.forEach { end: Routes ->
                endBean.isUnfold = false
                endBean.des_ary.add(NameUtil.formatAddress(end.province,end.city,end.area))
            }
            tvEnd.setData(endBean)
        }
    }
}
