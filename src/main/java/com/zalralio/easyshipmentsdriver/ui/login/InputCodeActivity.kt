/*
 * Verifies an SMS code for the phone number passed in the launching intent, then forwards that
 * number to a password screen. The intent's type picks both the SMS scene sent to the server and
 * the next screen: 1 leads to registration and 2 to password setting. Typing enables the submit
 * button, and either that button or the keyboard's GO action sends the entered code through
 * checkCode. The resend button counts down from the moment the screen opens; clicking it restarts
 * the countdown and requests a new code via getCode.
 */
package com.zalralio.easyshipmentsdriver.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ActivityUtils
import com.google.android.material.textfield.TextInputEditText
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.RequestCheckCode
import com.zalralio.easyshipmentsdriver.model.RequestSendSmsCode
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.YchToolbar
import com.zalralio.ychbase.app.toast

class InputCodeActivity : BaseActivity() {
    companion object {
        const val TYPE = "type"
        const val KEY_ID = "key_id"
    }

    override var layoutId = R.layout.activity_input_code
    /**
     * Throws if the activity was started without extras; a missing entry reads as 0, which matches
     * no branch in checkCode.
     */
    private val type by lazy { intent.extras!!.getInt(TYPE) }
    private val phone by lazy { intent.extras!!.getString(KEY_ID, "") }



    override fun initView() {
        // Masks the characters at indices 3 to 6, so "13812345678" shows as "138****5678"; the
        // phone must have at least 7 characters or replaceRange throws.
        val hint = "验证码已发送至 ${phone.replaceRange(3, 7, "****")}，30分钟内有效"
        findViewById<AppCompatTextView>(R.id.tv_hint).text = hint
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener { finish() }
        findViewById<TextInputEditText>(R.id.et_verify_code).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null text leaves the button state as it is, while an empty field disables
                // submit.
                val length: Int = s?.length ?: return
                findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = length > 0
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // GO while submit is enabled submits the code and returns true, marking the action handled.
        // Other actions get default handling.
        findViewById<TextInputEditText>(R.id.et_verify_code).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO && findViewById<AppCompatButton>(R.id.btn_submit).isEnabled) {
                checkCode(findViewById<TextInputEditText>(R.id.et_verify_code).text.toString())
                true
            } else {
                false
            }
        }
        findViewById<AppCompatButton>(R.id.btn_submit).setOnClickListener {
            checkCode(findViewById<TextInputEditText>(R.id.et_verify_code).text.toString())
        }
        // Runs before any click, so the resend button starts counting down as soon as the screen
        // opens.
        RxBus.countDown(findViewById<AppCompatButton>(R.id.btn_get_code))
        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_get_code)) {
            // The previous countdown is destroyed before a new one starts on the same button.
            RxBus.destroyCountDown()
            RxBus.countDown(findViewById<AppCompatButton>(R.id.btn_get_code))
            getCode(phone)
        }
    }

    private fun getCode(phone: String) {
        isLoading(true)
        HttpUtils.sendSmsCode(RequestSendSmsCode(phone, if (type == 1) "driver_register" else "driver_modify_password")) {
            isLoading(false)
            toast("发送成功")
            // Once a code is sent, the resend click handler is registered again with the same
            // restart-and-resend body.
            RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_get_code)) {
                RxBus.destroyCountDown()
                RxBus.countDown(findViewById<AppCompatButton>(R.id.btn_get_code))
                getCode(phone)
            }
        }
    }

    private fun checkCode(code: String) {
        isLoading(true)
        HttpUtils.checkSmsCode(RequestCheckCode(phone, if (type == 1) "driver_register" else "driver_modify_password", code)) {
            isLoading(false)
            if (it) {
                toast("验证成功")
                // Any type other than 1 or 2 shows the success toast but stays on this screen.
                when(type) {
                    // The phone is forwarded under KEY_ID, and finish() removes this screen so
                    // back does not return to code entry.
                    1 -> ActivityUtils.startActivity(Bundle().apply { putString(KEY_ID, phone) }, RegisterPassActivity::class.java).also { finish() }
                    2 -> ActivityUtils.startActivity(Bundle().apply { putString(KEY_ID, phone) }, SetPassActivity::class.java).also { finish() }
                }
            } else {
                toast("验证码错误，请重新输入")
            }
        }
    }
}
