/*
 * Draws a vertical timeline of a waybill's status changes. Each row gets a status label picked
 * from the numeric status, an operator name, a timestamp, a dot and two connector lines. Rows
 * without createTime are drawn as pending, with grey lines and the normal dot. Rows with a time
 * use colorPrimary. The top line of a timed row also depends on the row before it in data, so the
 * colors depend on list order.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoStatusChangeResponse
import com.zalralio.ychbase.app.color

/**
 * 物流进程
 */
class TransportationAdapter(data: MutableList<DriverOrderTruckInfoStatusChangeResponse>) :
    BaseQuickAdapter<DriverOrderTruckInfoStatusChangeResponse, BaseViewHolder>(
        R.layout.item_transport, data
    ) {

    override fun convert(
        holder: BaseViewHolder,
        item: DriverOrderTruckInfoStatusChangeResponse
    ) {
        // The name is shown whenever it is non-empty, but statuses 0, 6 and 9 below hide it again,
        // so this check must run before the when.
        if (item.operatorName.isNullOrEmpty()) {
            holder.setVisible(R.id.tv_operator_name, false)
        } else {
            holder.setVisible(R.id.tv_operator_name, true)
        }
        when (item.status) {
            0  -> {
                holder.setText(R.id.tv_status, "创建运单")
                holder.setVisible(R.id.tv_operator_name, false)
            }
            3  -> holder.setText(R.id.tv_status, "车队已承运")
            4  -> holder.setText(R.id.tv_status, "已接单")
            5  -> holder.setText(R.id.tv_status, "待签章")
            6  -> {
                holder.setText(R.id.tv_status, "已签章")
                holder.setVisible(R.id.tv_operator_name, false)
            }
            7  -> holder.setText(R.id.tv_status, "已装货")
            8  -> holder.setText(R.id.tv_status, "已卸货")
            9  -> {
                holder.setText(R.id.tv_status, "已完成")
                holder.setVisible(R.id.tv_operator_name, false)
            }
            10 -> holder.setText(R.id.tv_status, "已取消")
        }

        // Text is set only for non-null values; an empty name or time is still set, but the
        // visibility checks hide that view.
        if (item.operatorName!=null){
            holder.setText(R.id.tv_operator_name, item.operatorName!!)
        }
        if (item.createTime!=null){
            holder.setText(R.id.tv_time, item.createTime!!)
        }
        if (item.createTime.isNullOrEmpty()){
            holder.setVisible(R.id.tv_time,false)
        }else{
            holder.setVisible(R.id.tv_time,true)
        }

        // The first row has no top line and the last row has no bottom line. Position 0 is checked
        // first, so a list with a single row keeps its bottom line.
        if (holder.layoutPosition == 0){
            holder.setVisible(R.id.line_top,false)
            holder.setVisible(R.id.line_bottom,true)
        }else if(holder.layoutPosition == data.size-1){
            holder.setVisible(R.id.line_top,true)
            holder.setVisible(R.id.line_bottom,false)
        }else{
            holder.setVisible(R.id.line_top,true)
            holder.setVisible(R.id.line_bottom,true)
        }

        if (item.createTime.isNullOrEmpty()){
            holder.setBackgroundColor(R.id.line_top,color(R.color.color_F2F2F2))
            holder.setBackgroundColor(R.id.line_bottom,color(R.color.color_F2F2F2))
            holder.setImageResource(R.id.iv_dot,R.mipmap.diian_normal)
        }else{
            holder.setImageResource(R.id.iv_dot,R.mipmap.dian)
            holder.setBackgroundColor(R.id.line_bottom,color(R.color.colorPrimary))
            // Example: rows A, B, C where only B lacks createTime. C is timed, so its dot and
            // bottom line use colorPrimary. Its top line turns grey because B has no time. A's top
            // line uses colorPrimary because A is row 0.
            if(holder.layoutPosition>0){
                val time = data[holder.layoutPosition-1].createTime
                if(time.isNullOrEmpty()){
                    holder.setBackgroundColor(R.id.line_top,color(R.color.color_F2F2F2))
                }else{
                    holder.setBackgroundColor(R.id.line_top,color(R.color.colorPrimary))
                }
            }else{
                holder.setBackgroundColor(R.id.line_top,color(R.color.colorPrimary))
            }
        }
    }


}
