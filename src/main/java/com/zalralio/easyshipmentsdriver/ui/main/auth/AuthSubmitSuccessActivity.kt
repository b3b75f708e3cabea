/*
 * A confirmation screen whose only listener, on a tap of tv_again, broadcasts FINISH_AUTH on the
 * default EventBus and then closes itself.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth

import android.widget.TextView
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.utils.RxBus
import org.greenrobot.eventbus.EventBus

class AuthSubmitSuccessActivity : BaseActivity() {

    override var layoutId: Int = R.layout.activity_auth_submit_success

    override fun initListener() {
        super.initListener()

        RxBus.clicks(findViewById<TextView>(R.id.tv_again)) {
            // 发布完成认证事件
            EventBus.getDefault().post(MessageEvent(Events.FINISH_AUTH, ""))
            // The event is posted before finishing, and CertificationActivity reacts to
            // FINISH_AUTH by closing as well.
            finish()
        }
    }

}
