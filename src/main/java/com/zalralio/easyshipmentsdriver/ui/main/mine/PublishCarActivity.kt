/*
 * Shows the driver's published routes as a paged, pull-to-refresh list with per-item delete and
 * edit, plus a button that publishes a new route. initView sets up the status view, adapter and
 * refresh callbacks, and initData loads page 1. getPublishCarList replaces list_data on page 1 or
 * appends to it on later pages. list_data is the list given to the adapter and is edited in place
 * before each notify call. A REFRESH_DRIVER_ROUTE event reloads everything from page 1.
 */
package com.zalralio.easyshipmentsdriver.ui.main.mine

import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.banzhi.statusmanager.StatusManager
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.DriverRouteListResponse
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.ui.main.mine.adapter.PublishCarAdapter
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.network.model.PagingBody
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_publish_car.*

class PublishCarActivity : BaseActivity() {
    private var helper: StatusManager? = null
    private lateinit var mAdapter: PublishCarAdapter
    // Shared by the adapter, the delete path and the page loader, so positions in adapter
    // callbacks index straight into it.
    private var list_data = mutableListOf<DriverRouteListResponse.DriverRoute>()
    override var layoutId = R.layout.activity_publish_car

    override fun initView() {
        // The empty and error states use the same placeholder, and rv_list is the content view
        // that gets swapped out.
        helper = StatusManager.Builder(this)
            .setContentView(rv_list)
            .setEmptyView(EmptyDataView(this, "暂无车源"))
            .setErrorView(EmptyDataView(this, "暂无车源"))
            .build()
        helper?.init(this)

        mAdapter = PublishCarAdapter(list_data)
        // Only these two child view ids reach the child click listener below.
        mAdapter.addChildClickViewIds(R.id.bt_delete, R.id.bt_edit)
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    R.id.bt_delete -> {
                        // A route whose id is null makes the !! throw here.
                        removeDriverRoute(position, list_data[position].id!!)
                    }
                    R.id.bt_edit -> {
                        val bundle = Bundle()
                        // Type 1 with the route under "data" marks this as an edit; the publish
                        // button sends type 0 and no route.
                        bundle.putInt("type", 1)
                        bundle.putSerializable("data", list_data[position])
                        ActivityUtils.startActivity(bundle, ImmediatelyReleaseCarActivity::class.java)
                    }
                }
            }
        })
        rv_list.adapter = mAdapter

        refresh.setOnRefreshListener {
            getPublishCarList(1)
        }
        refresh.setOnLoadMoreListener {
            // Example: with sum 25 and 20 items shown, page 20 / 10 + 1 = 3 is requested. Once
            // every item is shown, only the load-more spinner is stopped and no request is made.
            if (mAdapter.itemCount < sum) {
                // Pages hold 10 items each
                getPublishCarList(mAdapter.itemCount / 10 + 1)
            } else {
                refresh.finishLoadMore()
            }
        }
    }

    override fun initData() {
        getPublishCarList(1)
    }

    private fun removeDriverRoute(position: Int, routeId: Long) {
        AlertDialog.Builder(this)
            .setMessage("是否确认删除？")
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { _, _ ->
                isLoading(true)
                // The callback gets a success flag. On failure only the loading indicator is
                // hidden and the list stays as it was.
                HttpUtils.removeDriverRoute(RequestWithId(routeId)) {
                    isLoading(false)
                    if (it) {
                        toast("删除成功")
                        // The row is removed locally without reloading, so sum keeps the server
                        // total from the last fetch.
                        list_data.removeAt(position)
                        mAdapter.notifyItemRemoved(position)
                    }
                }

            })
            .show()
    }

    private fun getPublishCarList(num: Int) {
        HttpUtils.getDriverRouteList(PagingBody(num)) {
            // A null response on the first page shows the same empty view as a first page with no
            // routes.
            if (it == null) {
                if (num == 1) helper?.showEmpty()
            } else {
                // The server's total is stored so the load-more listener can tell whether more
                // pages remain.
                sum = it.total
                val list = it.list
                // An empty later page leaves the current list and view untouched.
                if (list.isNullOrEmpty()) {
                    if (num == 1) {
                        helper?.showEmpty()
                    }
                } else {
                    helper?.showContent()
                    if (num == 1) {

                        // The list is cleared only on page 1, so a refresh replaces the data while
                        // a load-more appends to it.
                        list_data.clear()
                    }

                    // After a delete the server's pages shift, so a page may repeat routes already
                    // shown; those are not added twice.
                    list_data.addAll(list.filter { route -> list_data.none { it.id == route.id } })
                    mAdapter.notifyDataSetChanged()
                }
            }
            // Both indicators are finished after every response, including a null one, whichever
            // gesture started the request.
            refresh.finishRefresh()
            refresh.finishLoadMore()
        }
    }

    override fun initListener() {
        RxBus.clicks(tv_publish) {
            isLoading(true)
            HttpUtils.checkDriverHasTruck {
                isLoading(false)
                // The callback value may be null, so null and false both lead to the toast.
                if (it == true) {
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    ActivityUtils.startActivity(bundle, ImmediatelyReleaseCarActivity::class.java)
                } else {
                    toast("未绑定车辆，无法发布车源！")
                }
            }
        }

        toolbar.setOnBackClickListener {
            finish()
        }
    }

    override fun <T> onMessageEvent(event: MessageEvent<T>) {
        super.onMessageEvent(event)
        if (event.name == Events.REFRESH_DRIVER_ROUTE) {
            // This fires the refresh listener, which reloads from page 1.
            refresh.autoRefresh()
        }
    }

}
