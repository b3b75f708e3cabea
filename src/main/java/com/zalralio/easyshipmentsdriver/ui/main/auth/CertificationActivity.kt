/*
 * A hub screen that opens either the motorcade or the driver authentication form, both with
 * IS_EDIT set to false. It can be left in two ways: the toolbar end button or a FINISH_AUTH event.
 * Both paths start MainActivity first unless the NEED_FINISH extra was true, and then finish. The
 * toolbar back arrow is hidden in initView, though a back handler is still wired.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.ui.main.MainActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.YchToolbar

class CertificationActivity : BaseActivity() {

    /**
     * This is read once, on first use. The screen must be started with an extras bundle or the !!
     * throws, while a missing key yields false.
     */
    private val fromMine: Boolean by lazy {
        intent.extras!!.getBoolean(NEED_FINISH, false)
    }

    override var layoutId: Int = R.layout.activity_certification

    override fun initView() {
        findViewById<YchToolbar>(R.id.toolbar).backVisibility(View.GONE)
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener { finish() }
        // This mirrors the FINISH_AUTH branch in onMessageEvent, so both exits behave the same.
        findViewById<YchToolbar>(R.id.toolbar).setOnEndClickListener {
            if (!fromMine) {
                ActivityUtils.startActivity(MainActivity::class.java)
            }
            finish()
        }

        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_comp)) {
            // 跳转到车队信息认证界面（新增）
            val bundle = Bundle()
            // The flag is stored under DriverAuthActivity.IS_EDIT even for the motorcade screen.
            // For DriverAuthActivity, false skips fetching existing data.
            bundle.putBoolean(DriverAuthActivity.IS_EDIT,false)
            ActivityUtils.startActivity(bundle, MotorcadeAuthActivity::class.java)
        }

        RxBus.clicks(findViewById<AppCompatButton>(R.id.bt_driver_auth)) {
            // 跳转到司机信息认证界面（新增）
            val bundle = Bundle()
            bundle.putBoolean(DriverAuthActivity.IS_EDIT,false)
            ActivityUtils.startActivity(bundle, DriverAuthActivity::class.java)
        }
    }

    /**
     * Only FINISH_AUTH, which AuthSubmitSuccessActivity posts, is handled here. Other event names
     * get just the base handling.
     */
    override fun <T> onMessageEvent(event: MessageEvent<T>) {
        super.onMessageEvent(event)

        when (event.name) {
            Events.FINISH_AUTH -> {
                if (!fromMine) {
                    ActivityUtils.startActivity(MainActivity::class.java)
                }
                finish()
            }
        }
    }

    companion object {
        const val NEED_FINISH = "need_finish"
    }
}
