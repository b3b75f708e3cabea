/*
 * Loads the fleet's verification info once when the view is set up and shows a status banner that
 * depends on the audit status. It then stores the response and places two detail fragments in one
 * container, with only the first visible. changePage switches between the two pages with slide
 * animations whose direction follows the page index. The back button returns to the first page
 * before it closes the screen. The FINISH_AUTH event closes the screen at any time.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth

import android.os.Bundle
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
import com.zalralio.easyshipmentsdriver.model.TruckFleetInfoResponse
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.detail.MotorcadeAuthDetailFirstFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.detail.MotorcadeAuthDetailSecondFragment
import com.zalralio.easyshipmentsdriver.widget.YchToolbar

class MotorcadeAuthDetailActivity : BaseActivity() {

    override var layoutId: Int = R.layout.activity_motorcade_auth_detail

    /**
     * Returns null until the fetch below delivers a non-null response or setInfo is called.
     */
    fun getInfo(): TruckFleetInfoResponse? {
        return info
    }

    fun setInfo(value: TruckFleetInfoResponse?) {
        info = value
    }

    /**
     * Index into fragments of the page now shown. It starts at 0 to match the page made visible on
     * load.
     */
    private var current: Int = 0
    /**
     * Filled only by the fetch callback: index 0 is the first page and index 1 the second.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()
    private var info: TruckFleetInfoResponse? = null



    override fun initView() {
        getTruckFleetInfo()
    }

    private fun getTruckFleetInfo() {
        isLoading(true)
        HttpUtils.getTruckFleetInfo { data ->
            isLoading(false)
            // A null response leaves the banner unchanged and adds no fragments, so the container
            // stays empty.
            data?.let {
                // A status other than 1, 2 or 3 changes no banner views, but the response is still
                // stored and the pages are still built.
                when (it.auditStatus) {
                    1 -> { //待认证
                        findViewById<AppCompatTextView>(R.id.tv_status).text = "企业货主认证中"
                        findViewById<AppCompatTextView>(R.id.tv_reason).visibility = View.GONE
                        findViewById<LinearLayoutCompat>(R.id.ll_status).visibility = View.VISIBLE
                    }
                    2 -> { //已认证
                        findViewById<LinearLayoutCompat>(R.id.ll_status).visibility = View.GONE
                    }
                    // When the reason is null or empty, a placeholder is shown in its place. The
                    // toolbar end action opens MotorcadeAuthActivity with is_edit set to true.
                    3 -> { //认证失败
                        findViewById<LinearLayoutCompat>(R.id.ll_status).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_reason).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.tv_status).text = "企业货主认证失败"
                        findViewById<AppCompatTextView>(R.id.tv_reason).text =
                            "原因：${if (data.auditFailedReason.isNullOrEmpty()) "无" else data.auditFailedReason}"
                        findViewById<YchToolbar>(R.id.toolbar).setEndTitle("重新认证")
                        findViewById<YchToolbar>(R.id.toolbar).setOnEndClickListener {
                            val bundle = Bundle()
                            bundle.putBoolean("is_edit", true)
                            ActivityUtils.startActivity(
                                bundle,
                                MotorcadeAuthActivity::class.java
                            )
                        }
                    }
                }
                // info is assigned before the fragment transaction is built, so it is already set
                // when that transaction runs.
                info = it
                fragments.add(MotorcadeAuthDetailFirstFragment())
                fragments.add(MotorcadeAuthDetailSecondFragment())
                // Both fragments are added to the same container in one transaction and the second
                // is hidden. Later page changes are therefore hide/show swaps, not replacements,
                // and each fragment keeps its views.
                supportFragmentManager.beginTransaction()
                    .add(R.id.container, fragments[0])
                    .add(R.id.container, fragments[1])
                    .hide(fragments[1])
                    .show(fragments[0])
                    .commit()
            }
        }
    }


    override fun initListener() {
        // On page 0 the button closes the screen; on any other page it goes back to page 0.
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener {
            if (current == 0) {
                finish()
            } else {
                changePage(0)
            }
        }
    }

    /**
     * Does nothing if index is already current. Moving forward, for example from 0 to 1, uses
     * slide_right_in/slide_left_out. Moving back from 1 to 0 uses slide_left_in/slide_right_out.
     * index must be a valid position in fragments.
     */
    public fun changePage(index: Int) {
        if (current != index) {
            val transaction = this.supportFragmentManager.beginTransaction()
            if (index > current) {
                transaction.setCustomAnimations(
                    R.anim.slide_right_in,
                    R.anim.slide_left_out
                )
            } else {
                transaction.setCustomAnimations(
                    R.anim.slide_left_in,
                    R.anim.slide_right_out
                )
            }
            transaction.hide(fragments[current]).show(fragments[index]).commit()
            // Updated after commit so that the next call compares against the page now shown.
            current = index
        }
    }

    override fun <T> onMessageEvent(event: MessageEvent<T>) {
        // The base class handles the event first; this screen then also closes on FINISH_AUTH.
        super.onMessageEvent(event)
        if (event.name == Events.FINISH_AUTH) {
            finish()
        }
    }

}
