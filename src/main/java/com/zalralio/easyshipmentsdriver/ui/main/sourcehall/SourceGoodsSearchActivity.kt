/*
 * Shows a searchable, paged list of cargo sources and lets the driver open a detail screen or call
 * the shipper. A toolbar search stores the term and requests page 1, pull-to-refresh requests page
 * 1 again, and load-more requests the next page. All three go through getSourceGoods, which fills
 * the shared list_data that the adapter displays. A call is placed only when an item reports a
 * driver or fleet audit status of 2; otherwise a reused dialog sends the user to certification or
 * to an audit detail screen.
 */
package com.zalralio.easyshipmentsdriver.ui.main.sourcehall

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import com.banzhi.statusmanager.StatusManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.DriverTruckGoodsListResponse.DriverTruckGoodsList
import com.zalralio.easyshipmentsdriver.model.SearchListRequest
import com.zalralio.easyshipmentsdriver.ui.main.auth.CertificationActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.DriverAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.MotorcadeAuthDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.adapter.SourceTheHallAdapter
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import kotlinx.android.synthetic.main.activity_source_goods_search.*
import kotlinx.android.synthetic.main.layout_to_certification.view.*

class SourceGoodsSearchActivity : BaseActivity() {

    private lateinit var mAdapter: SourceTheHallAdapter
    private var dialog: AlertDialog? = null
    // Row index from the latest showAuthDialog call, which the dialog's button handler reads when
    // it is clicked.
    private var dialogPosition = 0
    // The adapter holds this same list, so it is changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    var list_data: MutableList<DriverTruckGoodsList> = arrayListOf()
    // Stays null until the first toolbar search; refresh and load-more then reuse whatever term is
    // stored here.
    private var searchWord: String? = null
    override var layoutId: Int = R.layout.activity_source_goods_search


    override fun initView() {
        // The empty view is also used for the error state, so a failed load looks the same as an
        // empty result.
        helper = StatusManager.Builder(this)
            .setContentView(rv_list)
            .setEmptyView(EmptyDataView(this, "暂无货源"))
            .setErrorView(EmptyDataView(this, "暂无货源"))
            .build()
        helper?.init(this)
        mAdapter = SourceTheHallAdapter(list_data).apply {
                // Only the phone area raises a child click; a tap elsewhere on the row reaches the
                // item listener, which opens the detail screen by goods id.
                addChildClickViewIds(R.id.ll_call_phone)
                setOnItemClickListener { adapter, view, position ->
                    val bundle = Bundle()
                    bundle.putLong("goods_id", list_data[position].id!!)
                    ActivityUtils.startActivity(bundle, SourceGoodsDetailsActivity::class.java)
                }
                setOnItemChildClickListener { _, _, position ->
                    if (list_data[position].driverAuditStatus == 2 || list_data[position].fleetAuditStatus == 2) {
                        NameUtil.callPhone(this@SourceGoodsSearchActivity, list_data[position].cargoPhone)
                    } else {
                        showAuthDialog(position)
                    }
                }
        }
        rv_list.adapter = mAdapter
        refresh.setOnRefreshListener {
            getSourceGoods(1)
        }
        refresh.setOnLoadMoreListener {
            // The next page number assumes pages of ten, so 20 or 25 loaded items both request
            // page 3. Once itemCount reaches sum, the loader is closed without a request.
            if (mAdapter.itemCount < sum) {
                getSourceGoods(mAdapter.itemCount / 10 + 1)
            } else {
                refresh.finishLoadMore()
            }
        }
    }

    fun showAuthDialog(position: Int) {
        dialogPosition = position
        // The dialog is built once and reused on later calls; its button reads the position of the
        // latest call.
        if (dialog == null) {
            val inflate =
                LayoutInflater.from(this).inflate(R.layout.layout_to_certification, null, false)
            RxBus.clicks(inflate.btn_to_cf) {
                dialog?.dismiss()
                // When both statuses are 0, the general certification flow opens with need_finish
                // set, and the return skips the detail branches.
                if (list_data[dialogPosition].driverAuditStatus == 0 && list_data[dialogPosition].fleetAuditStatus == 0) {
                    val bundle = Bundle()
                    bundle.putBoolean("need_finish", true)
                    ActivityUtils.startActivity(bundle, CertificationActivity::class.java)
                    return@clicks
                }
                when {
                    list_data[dialogPosition].driverAuditStatus in 1..3 -> {
                        ActivityUtils.startActivity(DriverAuthDetailActivity::class.java)
                    }
                    list_data[dialogPosition].fleetAuditStatus in 1..3 -> {
                        ActivityUtils.startActivity(MotorcadeAuthDetailActivity::class.java)
                    }
                }
            }
            dialog =
                AlertDialog.Builder(this).setView(inflate).setCancelable(true).create()

        }
        dialog?.show()
    }

    private fun getSourceGoods(number: Int) {
        HttpUtils.getDriverTruckGoodsList(SearchListRequest(searchWord, number)) {
            // A null response switches to the empty view only on page 1; on later pages the rows
            // already loaded stay.
            if (it == null) {
                if (number == 1) helper?.showEmpty()
            } else {
                sum = it.total
                if (it.list != null && it.list.isNotEmpty()) {
                    helper?.showContent()
                    // Page 1 replaces the list and later pages append; an empty later page leaves
                    // the content unchanged.
                    if (number == 1) {
                        list_data.clear()
                    }
                    list_data.addAll(it.list)
                    mAdapter.notifyDataSetChanged()
                } else if (number == 1) {
                    helper?.showEmpty()
                }
            }
            // Both indicators are finished on every response, so whichever gesture started the
            // request stops spinning.
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
    }

    override fun initListener() {
        toolbar.setOnBackClickListener {
            finish()
        }
        toolbar.setOnSearchClickListener {
            KeyboardUtils.hideSoftInput(this)
            // The term is stored before the request, so later refresh and load-more pages use the
            // same search.
            searchWord = toolbar.getSearchContent()
            getSourceGoods(1)
        }
    }

    // Built in initView and reached only through ?. calls, which do nothing while it is still
    // null.
    private var helper: StatusManager? = null


}
