/*
 * Hosts a three-step form as three fragments stacked in one container, with current holding the
 * index of the visible one. In edit mode it first fetches the existing driver record and copies
 * its id and truckId into the shared request, then builds the fragments. Otherwise it builds them
 * at once. The public helpers changePage, pickerPhoto, uploadFile and getBaseDictionaryList are
 * not called inside this class. The network helpers show the loading indicator around their calls.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth

import android.Manifest
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.KeyboardUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.BaseDictionaryListResponse
import com.zalralio.easyshipmentsdriver.model.CertificationDriverRequest
import com.zalralio.easyshipmentsdriver.model.TruckDriverResponse
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.DriverAuthFirstFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.DriverAuthSecondFragment
import com.zalralio.easyshipmentsdriver.ui.main.auth.fragment.DriverAuthThirdFragment
import com.zalralio.easyshipmentsdriver.utils.GlideEngine
import com.zalralio.easyshipmentsdriver.widget.YchToolbar

class DriverAuthActivity : BaseActivity() {

    private val isEdit: Boolean by lazy {
        intent.extras!!.getBoolean(IS_EDIT, false)
    }

    private val fragments: MutableList<Fragment> = ArrayList()
    var current: Int = 0
    var request: CertificationDriverRequest = CertificationDriverRequest()
    var info: TruckDriverResponse? = null

    override var layoutId: Int = R.layout.activity_driver_auth

    override fun initView() {
        // 编辑状态 - 查看司机信息
        if (isEdit) {
            getDriverInfo()
        } else {
            initFragment()
        }
    }

    private fun getDriverInfo() {
        isLoading(true)
        HttpUtils.getTruckDriver { data ->
            isLoading(false)
            // If the response is null, no fragments are ever added and the container stays empty.
            if (data != null) {
                info = data
                // 把原有的ID和truckId放入请求
                request.id = info!!.id
                request.truckId = info!!.truckId
                initFragment()
            }
        }
    }

    /**
     * All three fragments are added up front and toggled with hide/show rather than replaced, so
     * each step keeps its view state across page changes.
     */
    private fun initFragment() {
        fragments.add(DriverAuthFirstFragment())
        fragments.add(DriverAuthSecondFragment())
        fragments.add(DriverAuthThirdFragment())
        supportFragmentManager.beginTransaction()
            .add(R.id.container, fragments[0])
            .add(R.id.container, fragments[1])
            .add(R.id.container, fragments[2])
            .hide(fragments[1])
            .hide(fragments[2])
            .show(fragments[0])
            .commit()
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener {
            // On the first step, back asks for confirmation before leaving. On later steps it
            // moves back one page instead.
            if (current == 0) {
                AlertDialog.Builder(this)
                    .setMessage("还有信息未保存，是否离开当前页？")
                    .setNegativeButton("立即离开") { _, _ ->
                        finish()
                    }
                    .setPositiveButton("继续编辑", null)
                    .show()
            } else {
                changePage(current - 1)
            }
        }
    }

    /**
     * Hides the keyboard and then swaps the visible fragment. Moving forward, for example from 0
     * to 1, slides in from the right, and moving back slides in from the left. Asking for the
     * current index only hides the keyboard. The index must be 0 to 2.
     */
    fun changePage(index: Int) {
        KeyboardUtils.hideSoftInput(this)
        if (current != index) {
            val trans = supportFragmentManager.beginTransaction()
            if (index > current) {
                trans.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
            } else {
                trans.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out)
            }
            trans.hide(fragments[current]).show(fragments[index]).commit()

            // Updated after the commit is queued, so current names the fragment just shown.
            current = index
        }
    }

    /**
     * Needs both camera and storage permission. If either is denied, nothing opens and the
     * callback is never called. Otherwise the album picker opens, limited to one item.
     */
    fun pickerPhoto(callback: SelectCallback) {
        // 选择相册
        RxPermissions(this)
            .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { granted ->
                if (granted) {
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
     * Wraps the single Uri in a one-element list and passes the first returned URL to onNext. An
     * empty result never calls onNext.
     */
    fun uploadFile(uri: Uri, onNext: (url: String) -> Unit) {
        isLoading(true)
        val uris: MutableList<Uri> = ArrayList()
        uris.add(uri)
        HttpUtils.uploadFileWithUri(this, uris) { files ->
            isLoading(false)
            if (files.isNotEmpty()) {
                onNext(files[0])
            }
        }
    }

    fun getBaseDictionaryList(
        dictType: String,
        onNext: (list: List<BaseDictionaryListResponse.BaseDIctionary>?) -> Unit
    ) {
        KeyboardUtils.hideSoftInput(this)
        // 通过字典类型获取对应的列表
        isLoading(true)
        HttpUtils.getBaseDictionaryList(dictType, null) { data ->
            isLoading(false)
            if (data != null) {
                // A null or an empty list both reach onNext as null. A null response calls nothing
                // at all.
                if (data.list.isNullOrEmpty()) {
                    onNext(null)
                } else {
                    onNext(data.list)
                }
            }
        }
    }

    companion object {
        /**
         * This is the intent extra key, which CertificationActivity also uses when opening the
         * motorcade screen.
         */
        const val IS_EDIT = "is_edit"
    }

}
