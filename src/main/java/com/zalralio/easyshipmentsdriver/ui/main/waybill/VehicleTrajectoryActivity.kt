/*
 * Shows an order's vehicle track in a WebView by loading a web page whose path ends in the order
 * id.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill

import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.network.manager.NetManager
import kotlinx.android.synthetic.main.activity_vehicle_trajectory.*

class VehicleTrajectoryActivity : BaseActivity() {

    companion object {
        const val KEY_ORDER_ID = "key_order_id"
    }

    private val orderId by lazy {
        // getLong gives 0 if the key is missing, and the safe call gives null when the intent has
        // no extras.
        intent.extras?.getLong(KEY_ORDER_ID)
    }

    override var layoutId: Int = R.layout.activity_vehicle_trajectory

    override fun initView() {
        val webSettings = webView.getSettings()
        // JavaScript and DOM storage are enabled before loadUrl so that the page's scripts and
        // local storage work from the first load.
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webView.loadUrl(NetManager.getH5Url() + "orderTackH5ForT/${orderId}")
    }

    override fun initListener() {
        toolbar.setOnBackClickListener {
            finish()
        }
    }
}
