/*
 * Runs a two-page fleet certification form around one shared CertificationFleetRequest. In edit
 * mode, chosen by the IS_EDIT extra, it first loads the existing fleet info, keeps it in info, and
 * copies its id into request before creating the pages; otherwise it creates the pages at once.
 * changePage switches the visible fragment and tracks the index in current. pickerPhoto and
 * uploadFile are helpers for choosing a single photo and for uploading one uri to get back a
 * string result.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth

import android.Manifest
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.CertificationFleetRequest
import com.zalralio.easyshipmentsdriver.model.TruckFleetInfoResponse
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.MotorcadeAuthFirstFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.MotorcadeAuthSecondFragment
import com.zalralio.easyshipmentsdriver.utils.GlideEngine
import com.zalralio.easyshipmentsdriver.widget.YchToolbar

class MotorcadeAuthActivity : BaseActivity() {

    /**
     * Index of the visible page, 0 or 1. It is internal, so code elsewhere in the module can read
     * it.
     */
    internal var current = 0
    /**
     * Evaluated on first access, which happens in initView, and defaults to false when the extra
     * is absent.
     */
    private val isEdit: Boolean by lazy { intent.extras!!.getBoolean(IS_EDIT, false) }
    var info: TruckFleetInfoResponse? = null
    private val fragments: MutableList<Fragment> = mutableListOf()
    /**
     * Mutable request object shared by the screen. In edit mode its id is copied from the loaded
     * fleet info.
     */
    var request: CertificationFleetRequest = CertificationFleetRequest()
    override var layoutId: Int = R.layout.activity_motorcade_auth
    override fun initView() {
        if (isEdit) {
            getTruckFleetInfo()
        } else {
            initFragment()
        }
    }

    private fun getTruckFleetInfo() {
        isLoading(true)
        HttpUtils.getTruckFleetInfo {
            isLoading(false)
            // If the response is null, no fragments are added and the container stays empty.
            if (it != null) {
                info = it
                request.id = it.id
                initFragment()
            }
        }
    }

    private fun initFragment() {
        fragments.add(MotorcadeAuthFirstFragment())
        fragments.add(MotorcadeAuthSecondFragment())
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragments[0])
            .add(R.id.container, fragments[1])
            .hide(fragments[1])
            .show(fragments[0])
            .commit()
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener {
            // On the first page, back asks for confirmation: the negative button finishes the
            // activity and the positive button only dismisses the dialog. On page 1, back jumps
            // straight to page 0.
            if (current == 0) {
                AlertDialog.Builder(this)
                    .setMessage("还有信息未保存，是否离开当前页？")
                    .setNegativeButton("立即离开") { _, _ -> finish() }
                    .setPositiveButton("继续编辑", null)
                    .show()
            } else {
                changePage(0)
            }
        }
    }

    /**
     * Returns early when index equals current. Going from 0 to 1 slides in from the right, and
     * going from 1 to 0 uses the mirrored pair. The index must be 0 or 1.
     */
    fun changePage(index: Int) {
        if (current == index) return
        val transaction = supportFragmentManager.beginTransaction()
        if (index > current) {
            transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
        } else {
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
        }
        transaction
            .hide(fragments[current])
            .show(fragments[index])
            .commit()

        current = index
    }

    /**
     * CAMERA and WRITE_EXTERNAL_STORAGE are requested together, and the album opens only when all
     * of them are granted; a denial does nothing. The album allows a single item and delivers the
     * result to callback.
     */
    fun pickerPhoto(callback: SelectCallback) {
        RxPermissions(this)
            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { isGranted ->
                if (isGranted) {
                    EasyPhotos.createAlbum(
                        this,
                        true,
                        false,
                        GlideEngine.getInstance()
                    )
                        .setFileProviderAuthority("com.zalralio.easyshipmentsdriver.fileprovider")
                        .setCount(1)
                        .start(callback)
                }
            }
    }

    /**
     * Wraps the single uri in a list for the upload call. The loading indicator is cleared in
     * every case, but onNext receives only the first returned string and is not called when the
     * result list is empty.
     */
    fun uploadFile(uri: Uri, onNext: (String) -> Unit) {
        isLoading(true)
        val uriList = mutableListOf<Uri>()
        uriList.add(uri)
        HttpUtils.uploadFileWithUri(this, uriList) {
            isLoading(false)
            if (it.isNotEmpty()) {
                onNext(it[0])
            }
        }
    }

    companion object {
        const val IS_EDIT = "is_edit"
    }

}
