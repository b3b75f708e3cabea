/*
 * Shows read-only details of one waybill from a DriverOrderTruckInfoDetailResponse passed in
 * through the fragment arguments. newInstance stores the object as a Serializable under DATA, and
 * initView reads it back. initView then fills each TextView in the layout by id, passing nullable
 * fields through NameUtil helpers for formatting. The two phone views are also wired through
 * RxBus.clicks: a tap dials the number with NameUtil.callPhone, or shows a toast when the number
 * is empty. initView needs the fragment's view to exist, since every lookup goes through
 * requireView.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoDetailResponse
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.ychbase.app.toast

/**
 * 运单信息
 */
class WaybillInfoFragment : BaseFragment() {

    /**
     * Assigned at the start of initView; reading it before then throws, because it is lateinit.
     */
    private lateinit var data: DriverOrderTruckInfoDetailResponse

    override var layoutId: Int = R.layout.fragment_waybill_info

    override fun initView() {

        // The cast is to a non-null type, so creating this fragment without newInstance (no
        // arguments or no DATA entry) throws here rather than showing an empty screen.
        data = arguments?.getSerializable(DATA) as DriverOrderTruckInfoDetailResponse

        // 装货地址
        val tvStartAddress = requireView().findViewById<AppCompatTextView>(R.id.tv_start_address)
        // The consignor's province, city, area and street address are passed separately to
        // NameUtil.formatAddress to build one line of text.
        tvStartAddress.text =
            NameUtil.formatAddress(data.consignorProvince, data.consignorCity, data.consignorArea, data.consignorAddress)

        // 发货人
        val tvConsignorName = requireView().findViewById<AppCompatTextView>(R.id.tv_consignor_name)
        tvConsignorName.text = data.consignorName

        // 发货人号码
        val tvConsignorPhone = requireView().findViewById<AppCompatTextView>(R.id.tv_consignor_phone)
        tvConsignorPhone.text = NameUtil.stringIsEmply(data.consignorPhone)

        // 卸货地址
        val tvEndAddress = requireView().findViewById<AppCompatTextView>(R.id.tv_end_address)
        tvEndAddress.text =
            NameUtil.formatAddress(data.consigneeProvince, data.consigneeCity, data.consigneeArea, data.consigneeAddress)

        // 收货人
        val tvConsigneeName = requireView().findViewById<AppCompatTextView>(R.id.tv_consignee_name)
        tvConsigneeName.text = data.consigneeName

        // 收货人号码
        val tvConsigneePhone = requireView().findViewById<AppCompatTextView>(R.id.tv_consignee_phone)
        tvConsigneePhone.text = NameUtil.stringIsEmply(data.consigneePhone)

        // 货物名称
        requireView().findViewById<TextView>(R.id.tv_goods_name).text = data.goodsName

        // 体积（方）/重量（吨）
        requireView().findViewById<TextView>(R.id.tv_goods_volume).text =
            NameUtil.stringIsEmply(data.goodsWeight) + "吨/方"

        // 运费
        requireView().findViewById<TextView>(R.id.tv_freight_price).text =
            data.freightPrice + NameUtil.freightPriceUnit(data.freightPriceUnit)

        // 配送距离
        requireView().findViewById<TextView>(R.id.tv_distance).text =
            if (data.distance.isNullOrEmpty()) "--" else data.distance + "公里"

        // 装载类型
        requireView().findViewById<TextView>(R.id.tv_load_type).text =
            NameUtil.loadType(data.loadType)

        // 路耗限制
        requireView().findViewById<TextView>(R.id.tv_road_loss).text =
            NameUtil.doubleIsEmply(data.roadLossLimit) + when (data.roadLossType) {
                // A roadLossType of 1 selects the per-truck kilogram unit; any other value,
                // including 0 or an unset type, selects the per-mille unit.
                1 -> "kg/车"
                else -> "‰ /车"
            }

        // 运输方式
        if (data.transportationList.isNullOrEmpty()) {
            // A null or empty list shows the same "--" placeholder used for a missing distance.
            requireView().findViewById<TextView>(R.id.tv_transportation).text = "--"
        } else {
            // Each entry's dictionary value is followed by a space, so two entries give "A B "
            // with a trailing space.
            var transportation = ""
            // The !! cannot fail here, because a null list went to the other branch.
            data.transportationList!!.forEach {
                transportation += it.getDictionarylValue() + " "
            }
            requireView().findViewById<TextView>(R.id.tv_transportation).text = transportation
        }

        // 提货时间
        requireView().findViewById<TextView>(R.id.tv_driver_receive_time).text =
            NameUtil.stringIsEmply(data.driverReceiveTime)

        // 装货时间
        requireView().findViewById<TextView>(R.id.tv_load_time).text =
            NameUtil.stringIsEmply(data.loadTime)

        // 卸货时间
        requireView().findViewById<TextView>(R.id.tv_unload_time).text =
            NameUtil.stringIsEmply(data.unLoadTime)

        // The handler tests the raw phone field, not the view's text, so only a non-empty number
        // from data is dialled.
        RxBus.clicks(tvConsignorPhone) {
            if (data.consignorPhone.isNullOrEmpty()) {
                "暂无号码".toast()
            } else {
                NameUtil.callPhone(requireContext(), data.consignorPhone)
            }
        }

        // The consignee number follows the same rule: toast when empty, dial otherwise.
        RxBus.clicks(tvConsigneePhone) {
            if (data.consigneePhone.isNullOrEmpty()) {
                "暂无号码".toast()
            } else {
                NameUtil.callPhone(requireContext(), data.consigneePhone)
            }
        }

    }

    companion object {

        /**
         * This key is shared by newInstance, which writes the argument, and initView, which reads
         * it.
         */
        const val DATA = "data"

        @JvmStatic
        fun newInstance(data: DriverOrderTruckInfoDetailResponse) = WaybillInfoFragment().apply {
                // The response is stored in the arguments Bundle as Serializable, so it survives
                // fragment recreation and is read back under the same DATA key.
                arguments = Bundle().apply {
                    putSerializable(DATA, data)
                }
            }
    }
}
