/*
 * Collects a phone number and sends it an SMS code, either for registration or for password
 * recovery depending on the type extra. For registration, the number is first checked with
 * HttpUtils.checkAccount and the code is sent only if that returns status 1. For recovery, the
 * code is sent directly. Once a code is sent, the phone and type go to InputCodeActivity and this
 * screen closes. With the lock extra set, the number comes from CacheManager and cannot be edited.
 */
package com.zalralio.easyshipmentsdriver.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.ActivityUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.RequestSendSmsCode
import com.zalralio.easyshipmentsdriver.model.RequestWithPhone
import com.zalralio.ychbase.app.toast
import com.zalralio.ychbase.manager.CacheManager
import kotlinx.android.synthetic.main.activity_send_code.*

class SendCodeActivity : BaseActivity() {

    companion object {
        const val TYPE = "type"
        /**
         * Extra flag; when true, the phone field is filled from the cached phone and disabled.
         */
        const val KEY_LOCK = "key_lock"
    }

    override var layoutId: Int = R.layout.activity_send_code

    // 1 means registration, anything else means password recovery
    private val type by lazy {
        // getInt returns 0 when the key is missing, which selects the recovery path; the !! still
        // throws if there are no extras at all.
        intent.extras!!.getInt(TYPE)
    }

    private val isLock by lazy {
        intent.extras!!.getBoolean(KEY_LOCK, false)
    }

    override fun initView() {
        tv_info.text = if (type == 1) "注册账号" else "找回密码"
    }

    override fun initListener() {
        toolbar.setOnBackClickListener {
            finish()
        }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    val length = it.length
                    // Only the length is checked, not that the characters are digits. For example,
                    // 10 characters disable the button and 11 enable it.
                    btn_get_code.isEnabled = length == 11
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        if (isLock) {
            // The text watcher is already attached when this runs, so an 11-character cached phone
            // enables the get-code button even though the field itself is disabled.
            et_phone.setText(Editable.Factory.getInstance().newEditable(CacheManager.phone))
            et_phone.isEnabled = false
        }
        btn_get_code.setOnClickListener {
            if (type == 1) {
                checkAccount(et_phone.text.toString())
            } else {
                getCode(et_phone.text.toString())
            }
        }
    }

    // Used only for registration. On status 1 it hands straight to getCode, which turns loading
    // back on; any other status shows the server's reason.
    private fun checkAccount(phone: String) {
        isLoading(true)
        HttpUtils.checkAccount(
            RequestWithPhone(phone)
        ) {
            isLoading(false)
            if (it == null) {
                return@checkAccount
            }
            if (it.status == 1) {
                getCode(phone)
            } else {
                it.reason.toast()
            }
        }
    }

    private fun getCode(phone: String) {
        isLoading(true)
        // The scene string sent with the request follows type, so registration and recovery codes
        // are requested separately.
        HttpUtils.sendSmsCode(
            RequestSendSmsCode(
                phone,
                if (type == 1) {
                    "driver_register"
                } else {
                    "driver_modify_password"
                }
            )
        ) {
            isLoading(false)
            // The callback gives a Boolean. On false the user stays here with loading cleared and
            // can press the button again.
            if (it) {
                val bundle = Bundle()
                bundle.putString("key_id", phone)
                bundle.putInt(TYPE, type)
                ActivityUtils.startActivity(bundle, InputCodeActivity::class.java)
                // Finishing removes this screen from the back stack, so going back from the code
                // screen skips it.
                finish()
            }
        }
    }
}
