/*
 * Shows a paged list of goods listings. Pull-to-refresh and load-more both call getSourceGoods,
 * which fetches one page and merges it into list_data. Tapping a row opens the goods details.
 * Tapping the call area either dials the cargo phone or, depending on the row's driver and fleet
 * audit statuses, shows a dialog that leads to a certification screen. StatusManager switches
 * between the list and an empty view, and onResume refreshes the toolbar icon from the message
 * status.
 */
package com.zalralio.easyshipmentsdriver.ui.main.sourcehall.fragment

import android.os.Bundle
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView

import com.banzhi.statusmanager.StatusManager
import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseFragment
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.DriverTruckGoodsListResponse
import com.zalralio.easyshipmentsdriver.model.SearchListRequest
import com.zalralio.easyshipmentsdriver.ui.main.auth.CertificationActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.MotorcadeAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.MessageActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.SourceGoodsDetailsActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.SourceGoodsSearchActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.adapter.SourceTheHallAdapter
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.easyshipmentsdriver.widget.YchToolbar

import kotlinx.android.synthetic.main.fragment_source_the_hall.*

import kotlin.jvm.JvmStatic

class SourceTheHallFragment : BaseFragment() {
    private lateinit var mAdapter: SourceTheHallAdapter
    /**
     * Click handlers look up rows in this list by adapter position, so it must stay in the same
     * order as the adapter's items.
     */
    private var list_data = mutableListOf<DriverTruckGoodsListResponse.DriverTruckGoodsList>()

    override var layoutId: Int = R.layout.fragment_source_the_hall

    override fun initView() {
        ImmersionBar.setTitleBar(this, toolbar)
        //初始化StatusManager
        helper = StatusManager.Builder(activity)
            .setContentView(requireView().findViewById(R.id.rv_list)) //设置内容视图
            .setEmptyView(EmptyDataView(requireContext(), "暂无货源"))//设置空数据视图
            .setErrorView(EmptyDataView(requireContext(), "暂无货源"))//设置错误视图
            .build()
        helper?.init(this)

        // Only ll_call_phone is registered for child clicks, so the child click listener below
        // fires only for that view.
        mAdapter = SourceTheHallAdapter(list_data).apply {
            addChildClickViewIds(R.id.ll_call_phone)
            setOnItemClickListener { _, _, i ->
                val bundle = Bundle()
                // The id must be non-null here, or the !! throws.
                bundle.putLong("goods_id", list_data[i].id!!)
                ActivityUtils.startActivity(bundle, SourceGoodsDetailsActivity::class.java)
            }
            setOnItemChildClickListener { _, _, i ->
                if (!(list_data[i].driverAuditStatus == 2 || list_data[i].fleetAuditStatus == 2)) {
                    showDialog(i)
                } else {
                    NameUtil.callPhone(requireContext(), list_data[i].cargoPhone)
                }
            }
        }
        rv_list.adapter = mAdapter
        refresh.setOnRefreshListener {
            getSourceGoods(1)
        }
        refresh.setOnLoadMoreListener {
            // Page numbers assume 10 rows per page. With 25 rows loaded and a total of 40, this
            // requests page 25 / 10 + 1 = 3. Once every row is loaded, no request is made and the
            // footer is marked as having no more data.
            if (mAdapter.itemCount < sum) {
                getSourceGoods(mAdapter.itemCount / 10 + 1)
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                    .setNoMoreData(true)
            }
        }
    }

    private var helper: StatusManager? = null

    private fun showDialog(position: Int) {
        // Stored in a field because the click handler, built on the first call, reads it on later
        // clicks.
        dialogPosition = position
        // The dialog and its click handler are built on the first call only, and later calls reuse
        // them; the handler reads the position of the latest call.
        if (dialog == null) {
            val inflate =
                LayoutInflater.from(requireContext()).inflate(R.layout.layout_to_certification, null, false)
            RxBus.clicks(inflate.findViewById<AppCompatTextView>(R.id.btn_to_cf)) {
                dialog?.dismiss()
                // If both statuses are 0, certification opens with need_finish set. Otherwise a
                // driver status in 1..3 takes precedence over the fleet status. If no branch
                // matches, the dialog only closes.
                if (list_data[dialogPosition].driverAuditStatus == 0 && list_data[dialogPosition].fleetAuditStatus == 0) {
                    ActivityUtils.startActivity(Bundle().apply { putBoolean("need_finish", true) }, CertificationActivity::class.java)
                } else if (list_data[dialogPosition].driverAuditStatus in 1..3) {
                    ActivityUtils.startActivity(DriverAuthDetailActivity::class.java)
                } else if (list_data[dialogPosition].fleetAuditStatus in 1..3) {
                    ActivityUtils.startActivity(MotorcadeAuthDetailActivity::class.java)
                }
            }
            dialog = AlertDialog.Builder(requireContext()).setView(inflate).setCancelable(true).create()
        }
        dialog?.show()
    }


    private var dialog: AlertDialog? = null
    private var dialogPosition = 0

    override fun initData() {
        // Starts the first load through the refresh listener set in initView, which requests page
        // 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).autoRefresh()
    }

    override fun initListener() {
        toolbar.setOnEndClickListener {
            ActivityUtils.startActivity(SourceGoodsSearchActivity::class.java)
        }
        // The toolbar's back button opens MessageActivity rather than leaving the screen.
        requireView().findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener {
            ActivityUtils.startActivity(MessageActivity::class.java)
        }

    }

    private fun getSourceGoods(pageNum: Int) {
        HttpUtils.getDriverTruckGoodsList(SearchListRequest(null, pageNum)) { response ->
            if (response != null) {
                // The total is stored before the list check, so later load-more decisions use it
                // even when this page came back empty.
                sum = response.total
                if (!response.list.isNullOrEmpty()) {
                    helper?.showContent()
                    // Page 1 replaces the rows, and later pages append to them.
                    if (pageNum == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(response.list)
                    mAdapter.notifyDataSetChanged()
                } else if (pageNum == 1) {
                    helper?.showEmpty()
                }
            } else if (pageNum == 1) {
                helper?.showEmpty()
            }
            // Refresh is finished after every response, whatever its outcome, and load-more either
            // finishes or is marked as done. Either way, neither indicator is left running.
            refresh.finishRefresh()
            if (mAdapter.itemCount < sum) {
                refresh.finishLoadMore()
            } else {
                refresh.setNoMoreData(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Queried on every resume, so the icon is updated whenever the fragment returns to the
        // foreground.
        getMessageStatus()
    }

    private fun getMessageStatus() {
        HttpUtils.getMessageStatus {
            // xx1 is shown when the status call reports true and xx otherwise. The button it sits
            // on opens MessageActivity.
            toolbar.setBackImage(if (it) R.mipmap.xx1 else R.mipmap.xx)
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(): SourceTheHallFragment {
            return SourceTheHallFragment()
        }
    }
}
