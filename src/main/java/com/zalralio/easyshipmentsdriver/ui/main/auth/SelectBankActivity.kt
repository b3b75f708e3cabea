/*
 * Shows a searchable list of dictionary entries fetched with HttpUtils.getBaseDictionaryList.
 * Tapping an entry returns its code and value to the caller as a RESULT_OK result and closes the
 * screen. StatusManager wraps the RecyclerView to switch between loading, empty and content views.
 * Every reload path goes through getBackList: first load, pull-to-refresh, search and clear.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.banzhi.statusmanager.StatusManager
import com.banzhi.statusmanager.view.SimpleLoadingView
import com.blankj.utilcode.util.KeyboardUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListResponse
import com.zalralio.easyshipmentsdriver.ui.main.auth.adapter.SelectBankAdapter
import com.zalralio.easyshipmentsdriver.widget.EmptyDataView
import com.zalralio.easyshipmentsdriver.widget.YchToolbar

class SelectBankActivity : BaseActivity() {

    private var helper: StatusManager? = null
    private lateinit var mAdapter: SelectBankAdapter
    override var layoutId: Int = R.layout.activity_select_bank

    private var searchWord: String? = null
    /**
     * The adapter is built over this same list object, so reloads change its contents in place and
     * do not reassign it.
     */
    private var list_data: MutableList<BaseDictionaryListResponse.BaseDIctionary> = mutableListOf()



    override fun initView() {
        helper =
            StatusManager.Builder(this).setContentView(findViewById<RecyclerView>(R.id.rv_list))
                .setLoadingView(SimpleLoadingView(this))
                .setEmptyView(EmptyDataView(this, "暂无银行")).build()
        helper?.init(this)
        mAdapter = SelectBankAdapter(list_data)
        // The result travels on this activity's own intent as extras code and value. code is
        // asserted non-null, so an entry without a code throws here.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            bundle.putString("code", list_data[position].code!!)
            bundle.putString("value", list_data[position].value)
            intent.putExtras(bundle)
            this.setResult(Activity.RESULT_OK, intent)
            finish()
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            getBackList()
        }
        // No paging is offered: the layout is told there is no more data, so only pull-to-refresh
        // reloads.
        findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(true)
    }

    override fun initData() {
        getBackList()
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnEndClickListener {
            finish()
        }
        findViewById<YchToolbar>(R.id.toolbar).setOnSearchClickListener { key ->
            KeyboardUtils.hideSoftInput(this)
            // The search key stays in searchWord, so later pull-to-refresh reloads keep the
            // filter. Clear sets it back to null, which requests the list without a search term.
            searchWord = key
            isLoading(true)
            getBackList()
        }
        findViewById<YchToolbar>(R.id.toolbar).setOnClearClickListener {
            searchWord = null
            getBackList()
        }
    }

    /**
     * The callback clears loading and stops the refresh animation first, whatever the result. A
     * non-empty list replaces list_data and shows the content. A null or empty response shows the
     * empty view and leaves the old list_data in the adapter.
     */
    private fun getBackList() {
        HttpUtils.getBaseDictionaryList("10", searchWord) {
            isLoading(false)
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            val list = it?.list
            if (!list.isNullOrEmpty()) {
                helper?.showContent()
                list_data.clear()
                list_data.addAll(list)
                mAdapter.notifyDataSetChanged()
            } else {
                helper?.showEmpty()
            }
        }
    }
}
