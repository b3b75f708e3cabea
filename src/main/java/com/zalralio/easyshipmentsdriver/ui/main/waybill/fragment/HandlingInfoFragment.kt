/*
 * Shows an order's loading and unloading records. The fragment reads the order id that newInstance
 * put into its arguments, requests the goods detail through HttpUtils, and fills two matching
 * sections of the layout from the response's loadInfo and unLoadInfo. A StatusManager wraps the
 * cl_info container: initView builds it and shows its loading view, and the request callback later
 * switches it to the empty view or to the content. A record that is present gets its weight, time,
 * status text and a photo grid from showPics; a missing record has its section hidden and its
 * placeholder text shown instead.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.banzhi.statusmanager.StatusManager
import com.banzhi.statusmanager.view.SimpleLoadingView
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.DriverOrderTruckInfoGoodsDetailInfoResponse
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.waybill.PhotoViewActivity
import com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter.PicAdapter
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView

class HandlingInfoFragment : BaseFragment() {

    /**
     * Built in initView and read inside the request callback; the safe calls there do nothing if
     * initView has not set it yet.
     */
    private var helper: StatusManager? = null

    override var layoutId: Int = R.layout.fragment_handling_info

    override fun initView() {
        // Because the content view is cl_info, the loading and empty states replace the whole info
        // container, including both the loading and the unloading sections.
        helper = StatusManager.Builder(requireContext())
            .setContentView(requireView().findViewById<ConstraintLayout>(R.id.cl_info))
            .setLoadingView(SimpleLoadingView(requireContext()))
            .setEmptyView(EmptyDataView(requireContext(), "暂无装卸信息"))
            .build()
        helper?.init(this)
        // The loading view stays up until the callback in initData calls showEmpty or showContent.
        helper?.showLoading()
    }

    override fun initData() {
        // A null arguments Bundle makes !! throw, so the fragment should be created through
        // newInstance; a Bundle without the key would give 0 here.
        val orderId = arguments?.getLong(ORDER_ID)!!
        HttpUtils.getDriverOrderTruckInfoGoodsDetailInfo(RequestWithId(orderId)) { it: DriverOrderTruckInfoGoodsDetailInfoResponse? ->
            if (it == null) {
                helper?.showEmpty()
            } else {
                helper?.showContent()
                // With no loading record, the details block is hidden, its placeholder is shown,
                // and the status is set to the fixed not-uploaded label instead of a NameUtil
                // lookup.
                if (it.loadInfo == null) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_loading_info).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_loading_none).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_load_status).text =
                        "未上传"
                } else {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_loading_info).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_loading_none).visibility =
                        View.GONE
                    // The weight gets a fixed unit suffix, so a goodsWeight of 12.5 is shown as
                    // "12.5吨/方".
                    requireView().findViewById<TextView>(R.id.tv_load_goods_weight).text =
                        "${it.loadInfo.goodsWeight}吨/方"
                    requireView().findViewById<TextView>(R.id.tv_load_time).text = it.loadInfo.createTime
                    requireView().findViewById<AppCompatTextView>(R.id.tv_load_status).text =
                        NameUtil.loadStatus(it.loadInfo.status)
                    showPics(
                        it.loadInfo.pics,
                        requireView().findViewById<RecyclerView>(R.id.rv_load_list)
                    )
                }
                // The unloading record is checked on its own, so one section can show data while
                // the other shows its placeholder.
                if (it.unLoadInfo == null) {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_unloading_info).visibility =
                        View.GONE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_unloading_none).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_unload_status).text =
                        "未上传"
                } else {
                    requireView().findViewById<LinearLayoutCompat>(R.id.ll_unloading_info).visibility =
                        View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.tv_unloading_none).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tv_unload_goods_weight).text =
                        "${it.unLoadInfo.goodsWeight}吨/方"
                    requireView().findViewById<TextView>(R.id.tv_unload_time).text = it.unLoadInfo.createTime
                    requireView().findViewById<AppCompatTextView>(R.id.tv_unload_status).text =
                        NameUtil.loadStatus(it.unLoadInfo.status)
                    showPics(
                        it.unLoadInfo.pics,
                        requireView().findViewById<RecyclerView>(R.id.rv_unload_pic)
                    )
                }
            }
        }
    }

    /**
     * Kotlin's "".split(",") returns one empty string, so the isNotEmpty guard keeps an empty pics
     * value from making a blank cell; "a.jpg,b.jpg" gives two cells in a vertical three-column
     * grid.
     */
    private fun showPics(pics: String, rv: RecyclerView) {
        val list: MutableList<String> = mutableListOf()
        if (pics.isNotEmpty()) {
            pics.split(",").forEach {
                list.add(it)
            }
        }
        rv.layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        val adapter = PicAdapter(list)
        // The viewer gets the original comma-joined string plus the tapped index, and the index
        // counts items in the order they were split.
        adapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("key_pics", pics)
            bundle.putInt("key_position", position)
            ActivityUtils.startActivity(bundle, PhotoViewActivity::class.java)
        }
        rv.adapter = adapter
    }

    companion object {
        /**
         * The argument key that initData reads the order id back from.
         */
        const val ORDER_ID = "order_id"

        @JvmStatic
        fun newInstance(orderId: Long) =
            HandlingInfoFragment().apply {
                arguments = Bundle().apply {
                    putLong(ORDER_ID, orderId)
                }
            }
    }

}
