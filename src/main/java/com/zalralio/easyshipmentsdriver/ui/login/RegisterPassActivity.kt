/*
 * Registers an account for a phone number passed in through the intent extras. The user enters a
 * password and ticks the agreement checkbox. The password's MD5 hex goes to HttpUtils.register
 * together with the phone number, and the screen closes on success. Two text links open
 * AgreementActivity, one for the user-service terms and one for the privacy terms.
 */
package com.zalralio.easyshipmentsdriver.ui.login

import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.LoginRequest
import com.zalralio.easyshipmentsdriver.ui.splash.AgreementActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.ychbase.app.string
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_register_pass.*
import java.util.Locale

class RegisterPassActivity : BaseActivity() {

    companion object {
        /**
         * Extra key under which the starter of this activity passes the phone number read by
         * phone.
         */
        const val KEY_ID = "key_id"
    }

    override var layoutId: Int = R.layout.activity_register_pass

    /**
     * Read lazily on first use. The !! throws if the activity was started without any extras, and
     * a missing key yields an empty string.
     */
    private val phone by lazy {
        intent.extras!!.getString(KEY_ID, "")
    }

    override fun initListener() {
        toolbar.setOnBackClickListener {
            finish()
        }
        // This listener is the only code here that changes btn_complete's enabled state, so
        // registration can only be sent while the terms box is ticked.
        cb_agree.setOnCheckedChangeListener { buttonView, isChecked ->
            btn_complete.isEnabled = isChecked
        }
        RxBus.clicks(btn_complete) {
            val password = et_new_password.text.toString()
            // Counts characters without trimming. For example, "abc12" (5) shows a toast and sends
            // nothing, while "abc123" (6) goes on to register.
            if (password.length < 6) {
                "新密码至少6位".toast()
                return@clicks
            }
            register(password)
        }
        RxBus.clicks(tv_service) {
            toProtocolPage(true)
        }
        RxBus.clicks(tv_privacy) {
            toProtocolPage(false)
        }
    }

    private fun register(password: String) {
        isLoading(true)
        // The server expects the lowercase MD5 hex of the password
        val md5 = EncryptUtils.encryptMD5ToString(password).lowercase(Locale.getDefault())
        HttpUtils.register(
            LoginRequest(phone, md5)
        ) {
            // Loading is cleared before the null check, so a null response, for example after a
            // failed request, still hides the spinner but shows nothing here.
            isLoading(false)
            if (it == null) {
                return@register
            }
            // Status 1 counts as success and closes the screen; any other status shows the
            // server's reason and keeps the screen open for another try.
            if (it.status == 1) {
                "注册成功".toast()
                finish()
            } else {
                it.reason.toast()
            }
        }
    }

    private fun toProtocolPage(isUserService: Boolean) {
        // Both branches fill the same two keys and differ only in the title resource and page
        // address. The book-title brackets are stripped from the title, so "《X》" becomes "X".
        if (isUserService) {
            val bundle = Bundle()
            bundle.putString(
                "key_title", string(R.string.user_service)
                    .replace("《", "")
                    .replace("》", "")
            )
            bundle.putString("key_url", "http://test.appserver.example/htm/driver_agreement.html")
            ActivityUtils.startActivity(bundle, AgreementActivity::class.java)
        } else {
            val bundle = Bundle()
            bundle.putString(
                "key_title", string(R.string.user_privacy_agreement)
                    .replace("《", "")
                    .replace("》", "")
            )
            bundle.putString("key_url", "http://test.appserver.example/htm/privacy.html")
            ActivityUtils.startActivity(bundle, AgreementActivity::class.java)
        }
    }
}
