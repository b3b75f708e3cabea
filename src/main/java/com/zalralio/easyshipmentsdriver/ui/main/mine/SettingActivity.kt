/*
 * Provides the driver's settings screen, where taps on rows open confirmation dialogs or other
 * screens. Clearing the cache runs synchronously inside the dialog's confirm handler. Exit goes
 * straight to logout, which wipes the session and returns to login. Closing the account first
 * calls the server and reuses the same logout only when the call succeeds. The two document rows
 * share toProtocolPage, which differs only in the title and address it passes on.
 */
package com.zalralio.easyshipmentsdriver.ui.main.mine

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CleanUtils
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.ui.login.LoginActivity
import com.zalralio.easyshipmentsdriver.ui.splash.AgreementActivity
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.YchToolbar
import com.zalralio.ychbase.app.context
import com.zalralio.ychbase.app.string
import com.zalralio.ychbase.app.toast
import com.zalralio.ychbase.manager.CacheManager

class SettingActivity : BaseActivity() {
    /**
     * Layout inflated by BaseActivity; the ids looked up in initView and initListener must exist
     * in it.
     */
    override var layoutId: Int = R.layout.activity_setting


    override fun initView() {
        val tvVersion = findViewById<AppCompatTextView>(R.id.tv_version)
        tvVersion.text = "V2.1.1"
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener {
            finish()
        }

        // The cache is cleared only after the user confirms; cancelling the dialog leaves both
        // caches untouched.
        RxBus.clicks(findViewById<ConstraintLayout>(R.id.cl_clear_cache)) {
            AlertDialog.Builder(this)
                .setMessage("清除缓存后，图片等信息需要重新下载查看，确定清除？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.clear) { _, _ ->
                    isLoading(true)
                    // Both caches are cleaned; the success toast appears only when both succeed.
                    val cleaned = CleanUtils.cleanExternalCache() and CleanUtils.cleanInternalCache()
                    isLoading(false)
                    if (cleaned) {
                        toast("清理成功")
                    } else {
                        toast("清理失败")
                    }
                }.show()
        }



        RxBus.clicks(findViewById<ConstraintLayout>(R.id.cl_change_password)) {
            ActivityUtils.startActivity(ChangePassActivity::class.java)
        }

        RxBus.clicks(findViewById<ConstraintLayout>(R.id.cl_user_agreement)) {
            toProtocolPage(true)
        }

        RxBus.clicks(findViewById<ConstraintLayout>(R.id.cl_user_privacy)) {
            toProtocolPage(false)
        }

        RxBus.clicks(findViewById<AppCompatButton>(R.id.btn_exit)) {
            AlertDialog.Builder(this).setMessage("确定要退出吗?")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("退出") { _, _ ->
                    logout()
                }
                .show()
        }

        val clCloseAccount = findViewById<ConstraintLayout>(R.id.cl_close_account)
        // Unlike the other rows, this one uses a plain click listener rather than RxBus.clicks.
        clCloseAccount.setOnClickListener { //注销
            AlertDialog.Builder(this)
                .setMessage("账户注销后无法恢复，确定注销吗？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    isLoading(true)
                    // The loading indicator shown here is hidden in logOff's callback, so it stays
                    // up until the server answers.
                    logOff()
                }.show()

        }
    }

    /**
     * The callback hides the loading indicator whether or not the request succeeded. On failure
     * the user stays signed in on this screen with no message.
     */
    private fun logOff(){
        HttpUtils.logOffAccount {
            isLoading(false)
            if (it){
                toast("注销成功")
                logout()
            }
        }
    }

    /**
     * Clears the push alias, token, login flag and cached data before switching screens, so the
     * login screen starts with no session.
     */
    fun logout() {
        JPushInterface.deleteAlias(context, 3)
        AppManager.token = ""
        AppManager.login = false
        CacheManager.clearCache()
        // Every open activity is finished before LoginActivity starts, so pressing back from login
        // cannot return into the signed-in screens.
        ActivityUtils.finishAllActivities()
        ActivityUtils.startActivity(LoginActivity::class.java)
    }

    /**
     * True opens the user service agreement and false opens the privacy agreement, both in
     * AgreementActivity with a title and a URL.
     */
    private fun toProtocolPage(isUserService: Boolean) {
        if (isUserService) {
            val bundle = Bundle()
            // The Chinese book-title brackets are stripped from the resource string, so a label
            // such as 《X》 is shown as X in the page title.
            bundle.putString(
                "key_title",
                string(R.string.user_service).replace("《", "").replace("》", "")
            )
            bundle.putString("key_url", "http://docs.example/htm/driver_agreement.html")
            ActivityUtils.startActivity(bundle, AgreementActivity::class.java)
        } else {
            val bundle = Bundle()
            bundle.putString(
                "key_title",
                string(R.string.user_privacy_agreement).replace("《", "").replace("》", "")
            )
            bundle.putString("key_url", "http://docs.example/htm/privacy.html")
            ActivityUtils.startActivity(bundle, AgreementActivity::class.java)
        }
    }
}
