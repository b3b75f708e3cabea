/*
 * Builds a transport timeline for an order. It merges the status changes fetched through HttpUtils
 * with placeholder steps for the fixed statuses 0, 4, 5, 6, 7, 8 and 9 that initView creates. The
 * first fetched entry is taken as the latest status, and the placeholders beyond it are put in
 * front, so the pending steps lead the list in descending order. A StatusManager around
 * rv_transport shows the empty view only when the response is null. Tapping tv_transport opens
 * VehicleTrajectoryActivity for the same order id.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.banzhi.statusmanager.StatusManager
import com.banzhi.statusmanager.view.SimpleLoadingView
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoStatusChangeResponse
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.waybill.VehicleTrajectoryActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter.TransportationAdapter
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView

/**
 * Use the [TransportationFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class TransportationFragment : BaseFragment() {

    /**
     * Bound to list_data itself, so the list changes by editing list_data and then calling
     * notifyDataSetChanged.
     */
    private lateinit var adapter: TransportationAdapter

    private var helper: StatusManager? = null

    /**
     * Stored by initData and read again by the tv_transport click handler.
     */
    private var orderId: Long? = null

    /**
     * Placeholder steps that carry only a status, kept in ascending order.
     */
    private val listNormal: MutableList<DriverOrderTruckInfoStatusChangeResponse> = mutableListOf()

    /**
     * The adapter's backing list, newest entry first.
     */
    private val list_data: MutableList<DriverOrderTruckInfoStatusChangeResponse> = mutableListOf()

    override var layoutId: Int = R.layout.fragment_transportation

    override fun initView() {
        helper = StatusManager.Builder(requireContext())
            .setContentView(requireView().findViewById<RecyclerView>(R.id.rv_transport))
            .setLoadingView(SimpleLoadingView(requireContext()))
            .setEmptyView(EmptyDataView(requireContext(), "暂无运输动态"))
            .build()
        helper?.init(this)
        adapter = TransportationAdapter(list_data)
        requireView().findViewById<RecyclerView>(R.id.rv_transport).adapter = adapter
        // The ascending order matters: initData puts each qualifying step at index 0, so the later
        // steps end up nearer the top.
        listNormal.add(DriverOrderTruckInfoStatusChangeResponse().apply {
            status = 0
        })
        listNormal.add(DriverOrderTruckInfoStatusChangeResponse().apply {
            status = 4
        })
        listNormal.add(DriverOrderTruckInfoStatusChangeResponse().apply {
            status = 5
        })
        listNormal.add(DriverOrderTruckInfoStatusChangeResponse().apply {
            status = 6
        })
        listNormal.add(DriverOrderTruckInfoStatusChangeResponse().apply {
            status = 7
        })
        listNormal.add(DriverOrderTruckInfoStatusChangeResponse().apply {
            status = 8
        })
        listNormal.add(DriverOrderTruckInfoStatusChangeResponse().apply {
            status = 9
        })
    }

    override fun initData() {
        orderId = arguments?.getLong(ORDER_ID)
        HttpUtils.getDriverOrderTruckInfoStatusChange(RequestWithId(orderId!!)) {
            if (it == null) {
                helper?.showEmpty()
            } else {
                helper?.showContent()
                if (it.isEmpty()) {
                    // A list that is empty but not null shows every placeholder, newest first: 9,
                    // 8, 7, 6, 5, 4, 0.
                    list_data.addAll(listNormal.reversed())
                    adapter.notifyDataSetChanged()
                } else {
                    list_data.addAll(it)
                    // Assumes the fetched list is newest first, so index 0 is the current status;
                    // the !! calls below throw if a status is null.
                    val status = list_data[0].status
                    // Prepend the pending steps that come after the latest reported status
                    listNormal.forEach { step ->
                        if (step.status!! > status!! && status != 10) {
                            // Example: latest status 5 inserts 6, 7, 8 and 9 in turn at index 0,
                            // giving 9, 8, 7, 6 and then the fetched entries; status 10 adds none.
                            list_data.add(0, step)
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initListener() {
        RxBus.clicks(requireView().findViewById<AppCompatTextView>(R.id.tv_transport)) {
            val bundle = Bundle()
            // Uses the orderId that initData stored from the arguments.
            bundle.putLong("key_order_id", orderId!!)
            ActivityUtils.startActivity(bundle, VehicleTrajectoryActivity::class.java)
        }
    }

    companion object {
        /**
         * The argument key that newInstance writes and initData reads.
         */
        const val ORDER_ID = "order_id"

        @JvmStatic
        fun newInstance(orderId: Long) =
            TransportationFragment().apply {
                arguments = Bundle().apply {
                    putLong(ORDER_ID, orderId)
                }
            }
    }
}
