/*
 * Runs the phone-and-password sign-in screen and opens the other login-related pages. Its links
 * open agreement pages or start SendCodeActivity with a type of 1 for registration or 2 for a
 * forgotten password, reusing InputCodeActivity's TYPE key. The login button is enabled only while
 * the agreement box is checked. A click clears the stored session, validates the fields locally,
 * calls HttpUtils.login, and picks the next screen from the returned account's isApply flag.
 */
package com.zalralio.easyshipmentsdriver.ui.login

import android.os.Bundle
import android.widget.CheckBox

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.ActivityUtils
import com.rengwuxian.materialedittext.MaterialEditText
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.ui.main.MainActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.CertificationActivity
import com.zalralio.easyshipmentsdriver.ui.splash.AgreementActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.ychbase.app.string
import com.zalralio.ychbase.app.toast

class LoginActivity : BaseActivity() {
    override var layoutId = R.layout.activity_login



    override fun initListener() {
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_service)) {
            toProtocolPage(true)
        }
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_privacy)) {
            toProtocolPage(false)
        }
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_forget)) {
            //修改页面
            ActivityUtils.startActivity(Bundle().apply {
                // Type 2 selects the password-modification scene that InputCodeActivity later
                // sends to the server, along with its SetPassActivity route.
                putInt(InputCodeActivity.TYPE, 2)
            }, SendCodeActivity::class.java)
        }
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_register)) {
            ActivityUtils.startActivity(Bundle().apply {
                putInt(InputCodeActivity.TYPE, 1)
            }, SendCodeActivity::class.java)
        }
        // Follows the checkbox on every change; the button's state before the first change comes
        // from the layout.
        findViewById<CheckBox>(R.id.cb_agree).setOnCheckedChangeListener { _, isChecked ->
            findViewById<AppCompatButton>(R.id.btn_login).isEnabled = isChecked
        }
        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_login)) {
            // The stored token and login flag are cleared on every click, even when the input then
            // fails validation.
            AppManager.token = ""
            AppManager.isLogin = false
            val phone = findViewById<MaterialEditText>(R.id.et_username).text.toString()
            val password = findViewById<MaterialEditText>(R.id.et_password).text.toString()
            if (phone.isNotEmpty() && password.isNotEmpty()) {
                // Accepts 6 to 16 characters inclusive: a 5-character password is rejected here
                // without a request, while a 16-character one passes.
                if (password.length < 6 || password.length > 16) {
                    toast(R.string.password_error)
                    return@clicks
                }
                isLoading(true)
                HttpUtils.login(phone, password) {
                    isLoading(false)
                    // A null result only ends loading, which leaves the user on this screen to
                    // retry.
                    if (it != null) {
                        // isApply 0 opens certification with need_finish false; any other value
                        // goes straight to the main screen.
                        if (it.isApply == 0) {
                            //还未提交过认证
                            ActivityUtils.startActivity(Bundle().apply {
                                putBoolean("need_finish", false)
                            }, CertificationActivity::class.java)
                        } else {
                            ActivityUtils.startActivity(MainActivity::class.java)
                        }
                        // Closes login after either route so back does not return to it.
                        finish()
                    }
                }
            } else {
                toast(R.string.phone_or_password_error)
            }
        }
    }

    private fun toProtocolPage(isUserService: Boolean) {
        if (isUserService) {
            ActivityUtils.startActivity(Bundle().apply {
                // The title bracket characters are stripped from the resource text before it is
                // passed as the page title.
                putString("key_title", string(R.string.user_service).replace("《", "").replace("》", ""))
                putString("key_url", "http://test.agreement.example/htm/driver_agreement.html")
            }, AgreementActivity::class.java)
        } else {
            ActivityUtils.startActivity(Bundle().apply {
                putString("key_title",string(R.string.user_privacy_agreement).replace("《", "").replace("》", ""))
                putString("key_url", "http://test.agreement.example/htm/privacy.html")
            }, AgreementActivity::class.java)
        }
    }
}
