/*
 * Runs the splash screen's startup gate: it first obtains consent to the user agreement, then
 * checks for an app update, and only then routes the driver onward. Consent comes from a
 * non-cancelable dialog; a refusal opens a second dialog that either closes the screen or reopens
 * the first one. Once consent exists, checkUpdate either starts the APK download and install path
 * or calls jumpToMain, which tries a login with the cached credentials. The update response is
 * kept in the update field so onActivityResult can resume the download after the user returns from
 * the unknown-sources settings screen.
 */
package com.zalralio.easyshipmentsdriver.ui.splash

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.app.ProgressDialog
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocationClient
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ThreadUtils
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.zalralio.base.app.manager.AppManager
import com.zalralio.easyshipmentsdriver.MyApplication
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.UpdateResponse
import com.zalralio.easyshipmentsdriver.ui.adapter.UpdateHintAdapter
import com.zalralio.easyshipmentsdriver.ui.login.LoginActivity
import com.zalralio.easyshipmentsdriver.ui.main.MainActivity
import com.zalralio.easyshipmentsdriver.ui.main.auth.CertificationActivity
import com.zalralio.ychbase.app.string
import com.zalralio.ychbase.app.toast
import com.zalralio.ychbase.manager.CacheManager

import java.io.File
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class SplashActivity : BaseActivity() {

    override var layoutId: Int = R.layout.activity_splash

    override fun initView() {
        // The AMap location privacy flags are set on every launch, before the consent check, so
        // they are already in place whenever the location client is used later.
        AMapLocationClient.updatePrivacyShow(this, true, true)
        AMapLocationClient.updatePrivacyAgree(this, true)

        // Update checking waits until consent is stored; on a first launch it runs only from the
        // Agree button handler.
        if (!AppManager.isAgreeProtocol()) {
            showAgreeDialog()
        } else {
            checkUpdate()
        }
    }

    /**
     * The dialog is built once and reused, so the "think again" button in the refusal dialog can
     * show this same instance again.
     */
    private var agreementDialog : AlertDialog? = null
    private fun showAgreeDialog() {
        if (agreementDialog == null) {
            agreementDialog = showAgreementDialog()
        }

        // The dialog appears after a 500 ms delay. The TimerTask runs on the Timer's own
        // background thread, which is why the show call is posted to the UI thread.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling inside run makes this a one-shot timer and lets its thread end.
                timer.cancel()
                ThreadUtils.runOnUiThread {
                    agreementDialog?.show()
                }
            }
        }, 500)
    }

    /**
     * 显示用户协议对话框
     */
    private fun showAgreementDialog(): AlertDialog {
        val layout = LayoutInflater.from(this).inflate(R.layout.layout_agreement, null, false)
        val btnService = layout.findViewById<AppCompatTextView>(R.id.tv_service)
        val btnPrivacy = layout.findViewById<AppCompatTextView>(R.id.tv_privacy)
        val btnDisagree = layout.findViewById<AppCompatTextView>(R.id.btn_disagree)
        val btnAgree = layout.findViewById<AppCompatTextView>(R.id.btn_agree)
        btnService.setOnClickListener { v ->
            toProtocolPage(true)
        }
        btnPrivacy.setOnClickListener {
            v -> toProtocolPage(false)
        }
        btnAgree.setOnClickListener {
            // The consent flag is saved and appInit runs before checkUpdate, so the next launch
            // skips this dialog.
            AppManager.setAgreeProtocol(true)
            (application as MyApplication).appInit()
            // 点击同意按钮事件
            agreementDialog?.dismiss()
            checkUpdate()
        }
        // Refusing replaces the agreement dialog with a second dialog that offers to close the
        // splash screen or go back to the agreement.
        btnDisagree.setOnClickListener {
            // 点击不同意按钮事件
            agreementDialog?.dismiss()
            KeyboardUtils.hideSoftInput(this)

            // The variable is declared before its listeners are set so they can refer to it. It is
            // assigned only after create, but the listeners cannot fire before the dialog is
            // shown.
            var disagreeDialog : AlertDialog? = null
            val builder = AlertDialog.Builder(this)
            val content = LayoutInflater.from(this).inflate(R.layout.layout_disagree, null, false)
            val btnClose = content.findViewById<AppCompatTextView>(R.id.btn_close)
            val btnThink = content.findViewById<AppCompatTextView>(R.id.btn_think)
            btnClose.setOnClickListener {
                disagreeDialog?.dismiss()
                ActivityUtils.finishActivity(SplashActivity::class.java)
            }
            btnThink.setOnClickListener { // 点击取消关闭对话框使用协议
                disagreeDialog?.dismiss()
                agreementDialog?.show()
            }
            builder.setView(content)
            disagreeDialog = builder.create()
            disagreeDialog.show()
        }

        // Because the dialog is not cancelable, back presses and outside taps cannot skip the
        // consent choice.
        return AlertDialog.Builder(this)
            .setView(layout)
            .setCancelable(false) //设置点击返回键或者点击窗体外部按钮不能关闭
            .create()
    }

    /**
     * Opens AgreementActivity with a title and a page address passed under the keys "key_title"
     * and "key_url"; the flag chooses between the service agreement and the privacy policy.
     */
    private fun toProtocolPage(isUserService : Boolean) {
        run {
            if (isUserService) {
                val bundle = Bundle()
                // The title drops the book-title brackets from the string resource, so a value
                // such as 《Service》 becomes Service.
                bundle.putString("key_title",
                    string(R.string.user_service).replace("《", "").replace("》", ""))
                bundle.putString("key_url", "http://agreement.example/htm/driver_agreement.html")
                ActivityUtils.startActivity(bundle, AgreementActivity::class.java)
            } else {
                val bundle = Bundle()
                bundle.putString("key_title",
                    string(R.string.user_privacy_agreement).replace("《", "").replace("》", ""))
                bundle.putString("key_url", "http://agreement.example/htm/privacy.html")
                ActivityUtils.startActivity(bundle, AgreementActivity::class.java)
            }
        }
    }

    /**
     * A null response is treated as a failure and sends the user to login. A response with
     * isUpdate equal to 1 starts the update path, and any other value continues to jumpToMain.
     */
    private fun checkUpdate() {
        isLoading(true)
        HttpUtils.checkUpdate {
            isLoading(false)
            if (it == null) {
                ActivityUtils.startActivity(LoginActivity::class.java)
                finish()
                return@checkUpdate
            }

            if (it.isUpdate == 1) {
                // The response is stored here because onActivityResult needs it after the settings
                // screen returns.
                update = it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 请求安装未知应用来源的权限
                    if (packageManager.canRequestPackageInstalls()) {
                        download(it)
                    } else {
                        // On API 26 and above, installing an APK needs the per-app unknown-sources
                        // permission, so the user is sent to that settings page. Request code 1638
                        // is the value onActivityResult checks for.
                        AlertDialog.Builder(this)
                            .setTitle(R.string.tips)
                            .setCancelable(false)
                            .setMessage(R.string.package_install_permission)
                            .setPositiveButton(R.string.confirm) { _: DialogInterface?, _: Int ->
                                val uri = Uri.parse("package:$packageName")
                                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                                startActivityForResult(intent, 1638)
                            }
                            .create().show()
                    }
                } else {
                    // Below API 26 there is no per-app install permission to request.
                    download(it)
                }
            } else {
                jumpToMain()
            }
        }
    }

    /**
     * Chooses where the user goes: with no cached phone or password, the login screen; otherwise a
     * background login decides between certification and the main screen.
     */
    internal fun jumpToMain() {
        val account = CacheManager.getPhone()
        val password = CacheManager.getPassword()
        if (StringUtils.isEmpty(account) || StringUtils.isEmpty(password)) {
            ActivityUtils.startActivity(LoginActivity::class.java)
            finish()
        } else {
            isLoading(true)
            HttpUtils.login(account, password) {
                isLoading(false)
                // A failed login, given as a null result, falls back to the login screen.
                if (it == null) {
                    ActivityUtils.startActivity(LoginActivity::class.java)
                    finish()
                }
                it?.let { u ->
                    if(u.isApply == 0) {
                        // An isApply value of 0 sends the driver to certification; need_finish is
                        // passed as false to that screen.
                        val bundle = Bundle().apply {
                            putBoolean("need_finish", false)
                        }
                        ActivityUtils.startActivity(bundle, CertificationActivity::class.java)
                    } else {
                        ActivityUtils.startActivity(MainActivity::class.java)
                    }
                    finish()
                }
            }
        }
    }

    /**
     * The result code is not checked here; the code calls canRequestPackageInstalls again to learn
     * whether the user granted the permission.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1638 && packageManager.canRequestPackageInstalls()) {
            download(update)
        } else {
            // Without the permission, a forced update leaves only a dialog that closes the screen,
            // while an optional update continues as if it had been skipped.
            if (update.isForceUpdate == 1) {
                AlertDialog.Builder(this)
                    .setTitle(R.string.tips)
                    .setCancelable(false)
                    .setMessage(R.string.package_install_permission)
                    .setPositiveButton(R.string.confirm) { _: DialogInterface?, _: Int ->
                        finish()
                    }
                    .create().show()
            } else {
                jumpToMain()
            }
        }
    }

    /**
     * Filled in checkUpdate before the settings screen can open. Inside download, the parameter
     * with the same name hides this field.
     */
    private lateinit var update : UpdateResponse
    /**
     * Shows the changelog from contentList in a non-cancelable dialog. Confirming downloads the
     * APK and then hands it to install.
     */
    internal fun download(update: UpdateResponse) {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_update_hint, null, false)

        val rvItem = view.findViewById<RecyclerView>(R.id.rv_item)
        rvItem.layoutManager = LinearLayoutManager(this)
        rvItem.setHasFixedSize(true)
        rvItem.adapter = UpdateHintAdapter(update.contentList)

        val builder = AlertDialog.Builder(this)
            .setTitle("更新提示")
            .setView(view)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm) { _: DialogInterface, _: Int ->
                val fileName = System.currentTimeMillis().toString() + UUID.randomUUID() + ".apk"
                // The millisecond time plus a random UUID gives each download a new file name in
                // the app-specific external Downloads directory.
                val file = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
                val progressDialog = ProgressDialog(this)
                // The progress bar counts in kilobytes, matching the divisions in onProgress.
                progressDialog.setProgressNumberFormat("%1d KB/%2d KB")
                progressDialog.setMessage(string(R.string.downloading_please_wait))
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                progressDialog.setCancelable(false)
                DownloadImpl.with(applicationContext)
                    .target(file)
                    .setUniquePath(false)
                    .setForceDownload(true)
                    .url(update.url)// 下载地址
                    .enqueue(object : DownloadListenerAdapter() {
                        override fun onStart(url: String, userAgent: String, contentDisposition: String?, mimetype: String, contentLength: Long, extra: Extra) {
                            super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)
                            progressDialog.show()
                        }
                        override fun onProgress(url: String, downloaded: Long, length: Long, usedTime: Long) {
                            super.onProgress(url, downloaded, length, usedTime)
                            Log.i("onProgress", " progress:$downloaded url:$url")
                            // Bytes are converted to kilobytes by integer division. For example,
                            // 5,242,880 bytes gives a max of 5120 and 1,048,576 bytes downloaded
                            // gives a progress of 1024.
                            progressDialog.max = (length / 1024).toInt()
                            progressDialog.progress = (downloaded / 1024).toInt()
                        }

                        override fun onResult(e: Throwable?, path: Uri, url: String, extra: Extra?): Boolean {
                            Log.i("onResult", " path:$path url:$url length:" + File(path.path!!).length())
                            progressDialog.dismiss()
                            // The installer opens only when the download finished without an
                            // error; otherwise a failure toast appears and the user stays on the
                            // splash screen.
                            if (e == null) install(file) else toast("下载失败")
                            return super.onResult(e, path, url, extra)
                        }
                    })
            }
        // Forced updates get no cancel button, so the only way out of the dialog is to download.
        // Optional updates can be skipped through to jumpToMain.
        if (update.isForceUpdate != 1) {
            builder.setNegativeButton(R.string.cancel) { _: DialogInterface?, _: Int ->
                jumpToMain()
            }
        }
        builder.show()
    }

    /**
     * Opens the system package installer for the downloaded APK, using FLAG_ACTIVITY_NEW_TASK.
     */
    fun install(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val uri: Uri
        // From API 24, a file URI cannot be passed to another app. A FileProvider content URI is
        // used instead, with granted URI permissions, and its authority must match the provider
        // declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            uri =
                FileProvider.getUriForFile(this, "com.zalralio.easyshipmentsdriver.fileprovider", file)
        } else {
            uri = Uri.fromFile(file)
        }
        // The APK MIME type sends the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
    }
}
