/*
 * Lets a driver change the login password. Three watchers keep the confirm button off until every
 * field has text. A click checks the typed old password against the cached one, validates the new
 * password, and sends both as lowercase MD5 hex strings. The plain new password is written to
 * CacheManager and the screen closed only after the server reports success. Any failed local check
 * shows a toast and sends no request.
 */
package com.zalralio.easyshipmentsdriver.ui.main.mine

import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.StringUtils
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.ChangePassRequest
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.ychbase.app.toast
import com.zalralio.ychbase.manager.CacheManager
import kotlinx.android.synthetic.main.activity_change_pass.*
import java.util.Locale

class ChangePassActivity : BaseActivity() {

    override var layoutId = R.layout.activity_change_pass


    override fun initListener() {
        toolbar.setOnBackClickListener { finish() }

        // Each watcher takes its own length from s and reads the other two EditTexts, so the
        // fields can be filled in any order, and clearing any one of them disables confirm again.
        et_original_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    val originalLength = it.length
                    val newLength = et_new_password.text.toString().length
                    val againLength = et_input_again.text.toString().length

                    btn_confirm.isEnabled = originalLength > 0 && newLength > 0 && againLength > 0
                }
            }
        })

        et_new_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    val newLength = it.length
                    val originalLength = et_original_password.text.toString().length
                    val againLength = et_input_again.text.toString().length

                    btn_confirm.isEnabled = newLength > 0 && originalLength > 0 && againLength > 0
                }
            }
        })

        et_input_again.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    val againLength = it.length
                    val originalLength = et_original_password.text.toString().length
                    val newLength = et_new_password.text.toString().length
                    btn_confirm.isEnabled = againLength > 0 && originalLength > 0 && newLength > 0
                }
            }
        })

        // Each return@clicks below ends only the current click, so the screen stays open for
        // another try.
        RxBus.clicks(btn_confirm) {
            // The typed and cached passwords are hashed the same way, so two lowercase MD5 strings
            // are compared; this hash is also what the request sends as the old password.
            val original_password =
                EncryptUtils.encryptMD5ToString(et_original_password.text.toString()).toLowerCase(
                    Locale.getDefault()
                )

            //验证原密码
            if (!StringUtils.equals(
                    original_password,
                    EncryptUtils.encryptMD5ToString(CacheManager.password)
                        .toLowerCase(Locale.getDefault())
                )
            ) {
                toast(R.string.original_password_error)
                return@clicks
            }

            val new_password = et_new_password.text.toString()
            val input_again = et_input_again.text.toString()

            //校验密码
            if (new_password.length < 6 || new_password.length > 16) {
                toast(R.string.password_error)
                return@clicks
            }

            if (input_again.length < 6 || input_again.length > 16) {
                toast(R.string.password_error)
                return@clicks
            }

            // Runs after the length checks, so two entries that differ and are also out of range
            // get the length message instead.
            if (!StringUtils.equals(new_password, input_again)) {
                toast(R.string.input_inconformity)
                return@clicks
            }

            val md5Password =
                EncryptUtils.encryptMD5ToString(new_password).toLowerCase(Locale.getDefault())


            // A false result leaves CacheManager.password unchanged and keeps the screen open.
            HttpUtils.changePass(ChangePassRequest(original_password, md5Password)) { success ->
                if (success) {
                    //保存新密码
                    CacheManager.password = new_password
                    toast("修改成功")
                    finish()
                } else {
                    toast("修改失败")
                }
            }

        }
    }
}
