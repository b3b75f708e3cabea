/*
 * Binds each fleet truck in the list to an item_driver row showing the driver name, a load label,
 * the formatted category and the load quality. The row checkbox is not stored on the item; it is
 * recomputed on every bind from dispatchLists, which other code sets.
 */
package com.zalralio.easyshipmentsdriver.ui.main.order.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.model.Dispatch
import com.zalralio.easyshipmentsdriver.model.FleetAssignTruckListResponse
import com.zalralio.ychbase.app.string

class SendDriverAdapter constructor(data: MutableList<FleetAssignTruckListResponse.FleetAssignTruck>) :
    BaseQuickAdapter<FleetAssignTruckListResponse.FleetAssignTruck, BaseViewHolder>(R.layout.item_driver, data) {

    var dispatchLists: MutableList<Dispatch> = mutableListOf()

    override fun convert(holder: BaseViewHolder, item: FleetAssignTruckListResponse.FleetAssignTruck) {
        holder.setText(R.id.tv_driver, item.name)
        // The first label is shown only when emptyOrHeavy is 1; any other value, including null,
        // shows the second.
        holder.setText(R.id.tv_empty_heavy, if (item.emptyOrHeavy == 1) "重载" else "空载")
        holder.setText(R.id.tv_category, String.format(string(R.string.category), item.category))
        holder.setText(R.id.tv_load_quality, String.format(string(R.string.load_quality), item.loadQuality))
        // This throws if userId is null; whether a row matches depends on how Dispatch defines
        // equality.
        holder.getView<CheckBox>(R.id.cb_driver).isChecked = dispatchLists.contains(Dispatch(item.userId!!))
    }

}
