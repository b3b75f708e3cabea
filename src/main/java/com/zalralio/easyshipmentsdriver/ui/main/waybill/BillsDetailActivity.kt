/*
 * Shows one order's electronic contract as a PDF and, when the launch status is 1, lets the driver
 * sign it after SMS code verification. initData fetches the contract record, keeps its updateTime
 * and loads the PDF from a cache file, downloading it first if the file is absent. Tapping sign
 * opens a code dialog that sends the code at once. A correct code triggers a second fetch that
 * compares updateTime before signing. A successful signature posts a refresh event on EventBus and
 * closes the screen.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill

import android.content.DialogInterface
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.textfield.TextInputEditText
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.RequestCheckCode
import com.zalralio.easyshipmentsdriver.model.RequestSendSmsCode
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.model.SignDriverContractRequest
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.YchToolbar
import com.zalralio.ychbase.app.toast
import org.greenrobot.eventbus.EventBus
import java.io.File

class BillsDetailActivity : BaseActivity() {

    companion object {
        const val KEY_ID = "key_id"
        const val KEY_STATUS = "key_status"
        const val KEY_ACCOUNT = "key_account"
    }

    override var layoutId = R.layout.acvtivity_bills_detail
    /**
     * Read lazily from the launching intent; the !! throws if the activity was started without
     * extras.
     */
    private val id: Long by lazy { intent.extras!!.getLong(KEY_ID) }
    /**
     * Defaults to an empty string when absent. It is used as the phone number for both sending and
     * checking the SMS code.
     */
    private val account: String by lazy { intent.extras!!.getString(KEY_ACCOUNT, "") }
    private val status: Int by lazy { intent.extras!!.getInt(KEY_STATUS) }
    /**
     * The updateTime seen when the PDF was last loaded. compareUpdateTime checks it to detect a
     * contract that changed while the driver was reading.
     */
    private var beforeUpdateTime: String? = null



    override fun initView() {
        // Only status 1 shows the sign button and the signing title; any other value makes the
        // screen view-only.
        if (status == 1) {
            findViewById<YchToolbar>(R.id.toolbar).setTitle("签署电子合同")
            findViewById<AppCompatTextView>(R.id.tv_sign).visibility = View.VISIBLE
        } else {
            findViewById<YchToolbar>(R.id.toolbar).setTitle("查看电子合同")
            findViewById<AppCompatTextView>(R.id.tv_sign).visibility = View.GONE
        }
    }

    override fun initData() {
        getDriverOrderTruckInfoContract()
    }

    /**
     * Also re-run from the changed-contract dialog, which refreshes beforeUpdateTime and the PDF.
     * A null result hides the spinner and shows nothing.
     */
    fun getDriverOrderTruckInfoContract() {
        isLoading(true)
        HttpUtils.getDriverOrderTruckInfoContract(RequestWithId(id)) {
            isLoading(false)
            if (it != null) {
                beforeUpdateTime = it.updateTime
                showPdf(it.contractPath)
            }
        }
    }

    /**
     * A null or empty path is ignored, so the viewer stays blank.
     */
    private fun showPdf(url: String?) {
        if (url == null || url.isEmpty()) return
        // The cache name is the last path segment: "a/b/c.pdf" becomes "c.pdf" under cacheDir. An
        // existing file with that name is shown without downloading.
        val split = url.split("/")
        val name = split[split.size - 1]
        val file = File(cacheDir, name)
        if (file.exists()) {
            findViewById<PDFView>(R.id.pfd_view).fromFile(file).enableAnnotationRendering(true).load()
        } else {
            // Downloads straight into the cache file, so a later call finds it through the exists
            // check.
            DownloadImpl.with(this)
                    .target(file)
                    .setUniquePath(false)
                    .setForceDownload(true)
                    .url(url).enqueue(object : DownloadListenerAdapter() {
                        override fun onStart(url: String, userAgent: String, contentDisposition: String?, mimetype: String, contentLength: Long, extra: Extra) {
                            super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)
                            isLoading(true)
                        }

                        override fun onProgress(url: String, loaded: Long, length: Long, usedTime: Long) {
                            super.onProgress(url, loaded, length, usedTime)
                            Log.i("onProgress", " progress:$loaded url:$url")
                        }

                        // On failure the partial file is deleted, so the exists check cannot load
                        // a broken file next time.
                        override fun onResult(throwable: Throwable?, path: Uri, url: String, extra: Extra?): Boolean {
                            isLoading(false)
                            Log.i("onResult", " path:$path url:$url length:${File(path.path!!).length()}")
                            if (throwable == null) {
                                findViewById<PDFView>(R.id.pfd_view).fromFile(file).enableAnnotationRendering(true).load()
                            } else {
                                file.delete()
                                toast("合同下载失败")
                            }
                            return super.onResult(throwable, path, url, extra)
                        }
                    })
        }
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener { finish() }
        // The sign button only opens the verification dialog; signing waits for a valid code.
        RxBus.clicks(findViewById<AppCompatTextView>(R.id.tv_sign)) {
            sendCodeMessage()
        }
    }

    /**
     * 更新时间比对
     */
    private fun compareUpdateTime() {
        // The spinner hidden here was shown in checkCode. Equal update times proceed to signing;
        // otherwise the driver must reload and review the changed contract. A null result stops
        // the flow silently.
        HttpUtils.getDriverOrderTruckInfoContract(RequestWithId(id)) {
            isLoading(false)
            if (it != null) {
                if (it.updateTime == beforeUpdateTime)  {
                    signDriverContract()
                } else {
                    AlertDialog.Builder(this)
                            .setMessage("合同已变更，请重新查看合同内容！")
                            .setNegativeButton("确定") { _, _ ->
                                getDriverOrderTruckInfoContract()
                            }
                            .show()
                }
            }
        }
    }

    /**
     * 发送验证码
     */
    private fun sendCodeMessage() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_input_send_message, null, false)
        dialogView.findViewById<TextView>(R.id.phone).hint = "手机号码：$account"

        // A code is requested as soon as the dialog opens, and the button's countdown starts with
        // it.
        getSignCode()
        RxBus.countDown(dialogView.findViewById<AppCompatButton>(R.id.btn_get_code))
        // Resending stops the running countdown before starting a new one, so two timers never
        // drive the button.
        RxBus.clicks(dialogView.findViewById<AppCompatButton>(R.id.btn_get_code)) {
            RxBus.destroyCountDown()
            RxBus.countDown(dialogView.findViewById<AppCompatButton>(R.id.btn_get_code))
            //发送验证码
            getSignCode()
        }
        // The dialog cannot be dismissed by tapping outside; only cancel closes it.
        val alertDialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(false)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm, null)
                .create()
        alertDialog.show()
        // The confirm listener is replaced after show(), because getButton returns null before
        // that. Replacing it also keeps the dialog open when the code is wrong.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            checkCode(account, dialogView.findViewById<TextInputEditText>(R.id.et_verify_code).text.toString())
        }
    }

    /**
     * 验证码
     */
    private fun getSignCode() {
        // The type string must match the one passed to checkSmsCode, or the server cannot pair the
        // code with this purpose.
        HttpUtils.sendSignSmsCode(RequestSendSmsCode(account, "driver_contract_sgin")) {
            if (it) {
                toast("验证码已发送到司机手机")
            } else {
                toast("发送失败")
            }
        }
    }

    /**
     * 验证码实时验证
     */
    private fun checkCode(phone: String, code: String) {
        HttpUtils.checkSmsCode(RequestCheckCode(phone, "driver_contract_sgin", code)) {
            if (it) {
                // Loading stays on across compareUpdateTime's fetch and is cleared in its
                // callback.
                isLoading(true)
                //签署合同
                compareUpdateTime()
            } else {
                toast("验证码错误，请重新输入")
            }
        }
    }

    /**
     * 签署合同
     */
    fun signDriverContract() {
        HttpUtils.signDriverContract(SignDriverContractRequest(id)) {
            isLoading(false)
            if (it) {
                toast("合同签署成功")
                // Posts REFRESH_BILLS_INFO so subscribers can reload the bill list, then closes
                // this screen.
                EventBus.getDefault().post(MessageEvent(Events.REFRESH_BILLS_INFO, ""))
                finish()
            } else {
                toast("合同签署失败")
            }
        }
    }
}
