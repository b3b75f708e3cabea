/*
 * Shows a driver's certification details across three stacked pages once the driver record has
 * loaded. initView fetches the record, sets the status banner and toolbar according to the audit
 * status, stores the record in info, and then adds all three page fragments to one container with
 * only the first one visible. changePage swaps the visible fragment with a slide that depends on
 * direction and records the new index in current. The toolbar back button steps back one page, or
 * closes the screen on the first page, and a FINISH_AUTH message event also closes it.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.TruckDriverResponse
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.detail.DriverAuthDetailFirstFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.detail.DriverAuthDetailSecondFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.detail.DriverAuthDetailThirdFragment
import com.zalralio.easyshipmentsdriver.widget.YchToolbar

class DriverAuthDetailActivity : BaseActivity() {

    /**
     * Index into fragments of the page now shown; it starts at 0 to match the fragment that
     * initView leaves visible.
     */
    private var current = 0
    /**
     * Holds the driver record from the fetch. It stays null until a non-null response arrives.
     */
    var info: TruckDriverResponse? = null
    private val fragments: MutableList<Fragment> = mutableListOf()
    override var layoutId: Int = R.layout.activity_driver_auth_detail
    override fun initView() {
        // The fragments are created only inside this callback. If the response is null, no page is
        // added and fragments stays empty, so changePage has nothing to index.
        HttpUtils.getTruckDriver { response ->
            isLoading(false)
            if (response != null) {
                // Status 1 shows the banner without a reason, 2 hides the banner, and 3 shows the
                // banner with a failure reason. Any other value leaves the banner as the layout
                // defines it.
                when (response.auditStatus) {
                    1 -> {
                        findViewById<AppCompatTextView>(R.id.tv_status).text =
                            "企业货主认证中"
                        findViewById<AppCompatTextView>(R.id.tv_reason).visibility =
                            View.GONE
                        findViewById<LinearLayoutCompat>(R.id.ll_status).visibility =
                            View.VISIBLE
                    }
                    2 -> {
                        findViewById<LinearLayoutCompat>(R.id.ll_status).visibility =
                            View.GONE
                    }
                    3 -> {
                        findViewById<LinearLayoutCompat>(R.id.ll_status).visibility =
                            View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_reason).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_status).text =
                            "企业货主认证失败"
                        findViewById<AppCompatTextView>(R.id.tv_reason).text =
                            "原因：" + if (!TextUtils.isEmpty(response.auditFailedReason)) response.auditFailedReason else "无"
                        // Only driverType 1 gets the toolbar end action, which opens
                        // DriverAuthActivity with is_edit set to true.
                        if (response.driverType == 1) {
                            findViewById<YchToolbar>(R.id.toolbar).setEndTitle("重新认证")
                            findViewById<YchToolbar>(R.id.toolbar).setOnEndClickListener {
                                val bundle = Bundle()
                                bundle.putBoolean("is_edit", true)
                                ActivityUtils.startActivity(bundle, DriverAuthActivity::class.java)
                            }
                        }
                    }
                }
                info = response
                fragments.add(DriverAuthDetailFirstFragment())
                fragments.add(DriverAuthDetailSecondFragment())
                fragments.add(DriverAuthDetailThirdFragment())
                // All three fragments are added up front and then hidden or shown rather than
                // replaced, so each keeps its view state when changePage toggles visibility.
                supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragments[0])
                    .add(R.id.container, fragments[1])
                    .add(R.id.container, fragments[2])
                    .hide(fragments[1])
                    .hide(fragments[2])
                    .show(fragments[0])
                    .commit()
            }
        }
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener {
            // Back walks pages in order: from page 2 it goes to 1, then to 0, and pressing back on
            // 0 finishes the activity.
            if (current == 0) {
                finish()
            } else {
                changePage(current - 1)
            }
        }
    }

    /**
     * Returns early when index equals current. Moving forward, for example from 0 to 2, uses
     * slide_right_in and slide_left_out; moving backward, for example from 2 to 1, uses the
     * mirrored pair. The index must lie within 0..2.
     */
    fun changePage(index: Int) {
        if (current == index) return
        val transaction = supportFragmentManager.beginTransaction()
        if (index > current) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
        } else {
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
        }
        transaction
            .hide(fragments[current])
            .show(fragments[index])
            .commit()

        // current is updated last, so the next back press compares against the page that was just
        // shown.
        current = index
    }

    override fun <T : Any?> onMessageEvent(event: MessageEvent<T>) {
        super.onMessageEvent(event)
        // Every other event is handled only by the base class.
        if (event.name == Events.FINISH_AUTH) {
            finish()
        }
    }
}
