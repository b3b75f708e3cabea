/*
 * Lets a user set a new password for the phone number passed in the launching intent, then returns
 * them to the login screen. Two text watchers keep the complete button enabled only while both
 * fields hold text. The click handler checks length and then equality before calling resetPass.
 * resetPass sends a hashed password and, on success, opens LoginActivity with the phone and the
 * typed password.
 */
package com.zalralio.easyshipmentsdriver.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.EncryptUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.RequestRestPass
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_set_pass.*
import java.util.Locale

/**
 * 设置新密码
 */
class SetPassActivity : BaseActivity() {
    override var layoutId = R.layout.activity_set_pass
    /**
     * Read lazily on first use in resetPass. The !! means the activity must be started with
     * extras, or that first access throws. A missing KEY_ID yields "".
     */
    private val phone by lazy { intent.extras!!.getString(KEY_ID, "") }
    companion object {
        const val KEY_ID = "key_id"
    }


    override fun initListener() {
        et_new_password.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Recomputes the button state from both fields on each edit here. For example, "abc"
            // with an empty confirmation leaves it disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.run {
                    val newPassLength = length
                    val againLength = et_input_again.text.toString().length
                    btn_complete.isEnabled = newPassLength > 0 && againLength > 0
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        et_input_again.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Mirrors the watcher above, so whichever field changed last sets the enabled state
            // using both lengths.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.run {
                    val againLength = length
                    val newPassLength = et_new_password.text.toString().length
                    btn_complete.isEnabled = againLength > 0 && newPassLength > 0
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        toolbar.setOnBackClickListener {
            finish()
        }
        // Length is checked before equality. "12345" typed twice fails on length, while "123456"
        // and "123457" fail on the match.
        RxBus.clicks(btn_complete){
            val newPass = et_new_password.text.toString()
            val inputPass = et_input_again.text.toString()
            if (newPass.length < 6){
                toast("新密码至少6位")
                return@clicks
            }

            if (newPass != inputPass){
                toast("两次密码不一致")
                return@clicks
            }

            resetPass(inputPass)
        }
    }

    private fun resetPass(pass: String) {
        isLoading(true)
        // The request carries the lowercased MD5 hex digest of the password, not the typed text.
        val request = RequestRestPass(phone, EncryptUtils.encryptMD5ToString(pass).toLowerCase(Locale.getDefault()))
        HttpUtils.resetPass(request){b->
            isLoading(false)
            if (b) {
                toast("密码重置成功")
                val bundle = Bundle()
                bundle.putString("phone",phone)
                // The bundle holds the unhashed password as typed, next to the phone, for
                // LoginActivity to read under these keys.
                bundle.putString("pass",pass)
                ActivityUtils.startActivity(bundle,LoginActivity::class.java)
                finish()
            } else{
                toast("密码重置失败")
            }
        }
    }
}
