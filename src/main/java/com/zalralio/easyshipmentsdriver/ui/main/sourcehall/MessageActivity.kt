/*
 * Shows the user's paged message list with pull-to-refresh and load-more. On start it marks all
 * messages read on the server, then requests page 1. Each response either replaces or extends
 * list_data, which the adapter displays. It also updates sum, the server's total, which decides
 * whether more pages can load. A banner invites enabling notifications when they are off. Tapping
 * a message opens a take-order or waybill detail screen, chosen by the message type and, for
 * pending-receipt messages, by a fetched status.
 */
package com.zalralio.easyshipmentsdriver.ui.main.sourcehall

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.banzhi.statusmanager.StatusManager
import com.blankj.utilcode.util.ActivityUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.MessageListResponse
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.order.TakeOrderDetailActivity
import com.zalralio.easyshipmentsdriver.ui.main.sourcehall.adapter.MessageAdapter
import com.zalralio.easyshipmentsdriver.ui.main.waybill.WaybillDetailActivity
import com.zalralio.easyshipmentsdriver.utils.NotificationsUtils
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.easyshipmentsdriver.widget.YchToolbar
import com.zalralio.network.model.PagingBody

/**
 * 我的消息列表页
 */
class MessageActivity : BaseActivity() {

    private lateinit var mAdapter: MessageAdapter
    /**
     * Switches the list area between content and empty views; it is built in initView.
     */
    private var helper: StatusManager? = null
    /**
     * This is the backing list handed to mAdapter; getMessageList clears and extends it in place.
     */
    private var list_data: MutableList<MessageListResponse.Message> = mutableListOf()

    override var layoutId: Int = R.layout.activity_message

    override fun initView() {
        super.initView()

        // The empty and error states both show the same no-messages view.
        helper = StatusManager.Builder(this).setContentView(findViewById<RecyclerView>(R.id.rv_list)).setEmptyView(EmptyDataView(this, "暂无消息")).setErrorView(EmptyDataView(this, "暂无消息")).build()
        helper?.init(this)

        // The banner shows only if notifications are disabled when the screen opens.
        if (NotificationsUtils.isNotificationEnabled(this)) {
            findViewById<LinearLayoutCompat>(R.id.ll_notify).visibility = View.GONE
        } else {
            findViewById<LinearLayoutCompat>(R.id.ll_notify).visibility = View.VISIBLE
        }

        mAdapter = MessageAdapter(list_data)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when (list_data[position].relId) {
                else -> {
                    // relId never changes the branch, so every message is routed by its type
                    // alone.
                    when (list_data[position].type) {
                        "TRUCK_WAIT_RECEIVE" -> { //接单
                            // The order is fetched first. A null result opens nothing, status 2
                            // opens the take-order detail, and any other status opens the waybill
                            // detail, each with relId as order_id.
                            HttpUtils.getDriverWaitOrderTruckInfoDetail(RequestWithId(list_data[position].relId)) {
                                if (it != null) {
                                    if (it.status == 2) {
                                        val bundle = Bundle()
                                        bundle.putLong("order_id", list_data[position].relId)
                                        ActivityUtils.startActivity(bundle, TakeOrderDetailActivity::class.java)
                                    } else {
                                        val bundle = Bundle()
                                        bundle.putLong("order_id", list_data[position].relId)
                                        ActivityUtils.startActivity(bundle, WaybillDetailActivity::class.java)
                                    }
                                }
                            }
                        }
                        else -> {  //跳转运单详情
                            // Every other message type opens the waybill detail without a lookup.
                            val bundle = Bundle()
                            bundle.putLong("order_id", list_data[position].relId)
                            ActivityUtils.startActivity(bundle, WaybillDetailActivity::class.java)
                        }
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter

        //页面刷新、加载监听
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener { getMessageList(1) }
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            // The page size is taken as 20. With 40 items loaded, the next request is page 40 / 20
            // + 1 = 3.
            if (mAdapter.itemCount < sum) {
                getMessageList(mAdapter.itemCount / 20 + 1)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
            }
        }
    }

    override fun initData() {

        // The read-all call is fired without waiting for its result, and the first page is
        // requested right after.
        readAllMessage()
        getMessageList(1)

    }

    override fun initListener() {
        super.initListener()

        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener { finish() }

        RxBus.clicks(findViewById<TextView>(R.id.open_notify)) {
            NotificationsUtils.requestNotify(this)
            // The banner is hidden right after the request, whatever the user chooses.
            findViewById<LinearLayoutCompat>(R.id.ll_notify).visibility = View.GONE
        }

        RxBus.clicks(findViewById<ImageView>(R.id.btn_close)) { findViewById<LinearLayoutCompat>(R.id.ll_notify).visibility = View.GONE }

    }

    /**
     * 获取消息列表
     */
    private fun getMessageList(page: Int) {
        HttpUtils.getMessageList(PagingBody(page)) {
            it?.apply {
                // sum is updated from every non-null response, even one that carries no list.
                sum = total
                if (list != null) {
                    helper?.showContent()
                    // Page 1 replaces the list, so a refresh drops old items; later pages append.
                    if (page == 1)
                        list_data.clear()
                    list_data.addAll(list)
                    mAdapter.notifyDataSetChanged()
                } else {
                    // A later page with no list keeps the items already shown.
                    if (page == 1)
                        helper?.showEmpty()
                }
            }
            // This runs even when the response is null, so the refresh indicator always stops.
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            // Load-more stays enabled only while fewer items are shown than the server total.
            if (mAdapter.itemCount < sum) {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            } else {
                findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
            }

        }
    }

    /**
     * 全部已读
     */
    private fun readAllMessage() {
        HttpUtils.readAllMessage { }
    }

}
