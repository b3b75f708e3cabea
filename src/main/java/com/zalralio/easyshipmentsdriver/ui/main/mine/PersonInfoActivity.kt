/*
 * Shows the driver's profile and lets them replace their avatar. On open, initView fills the name,
 * avatar, phone, plate and fleet fields from HttpUtils.getMyInfo. Tapping the head row asks for
 * camera and storage permissions, then opens a one-photo album picker. The chosen image goes
 * through uploadFile and then submitHead, which saves the returned path as the head picture. Each
 * network step turns the loading indicator on before the request and off in its callback.
 */
package com.zalralio.easyshipmentsdriver.ui.main.mine

import android.Manifest
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zalralio.base.app.widget.CircleImageView
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.SubmitPersonInfoRequest
import com.zalralio.easyshipmentsdriver.utils.GlideEngine
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.easyshipmentsdriver.widget.YchToolbar
import com.zalralio.ychbase.manager.CacheManager

class PersonInfoActivity : BaseActivity() {

    override var layoutId = R.layout.activity_person_info


    override fun initView() {

        HttpUtils.getMyInfo {
            // Fields are filled only for a non-null result; a null result leaves the layout's own
            // values.
            it?.apply {
                findViewById<TextView>(R.id.tv_name).text = this.name
                Glide.with(this@PersonInfoActivity).load(headPortrait)
                    .error(R.mipmap.tx2).into(findViewById<CircleImageView>(R.id.iv_head))
                findViewById<TextView>(R.id.tv_phone).text = this.account
                // The plate row is made visible only when driverAuditStatus equals 2; for any
                // other value it keeps its layout visibility.
                if (this.driverAuditStatus == 2) {
                    findViewById<TextView>(R.id.tv_licensePlateNumber).text =
                        NameUtil.stringIsEmply(this.licensePlateNumber)
                    findViewById<LinearLayoutCompat>(R.id.ll_licensePlateNumber).visibility =
                        View.VISIBLE
                }
                // A null or empty fleet name is shown as "--" rather than a blank field.
                findViewById<TextView>(R.id.tv_truckFleetName).text =
                    if (this.truckFleetName.isNullOrEmpty()) {
                        "--"
                    } else {
                        this.truckFleetName
                    }
            }
        }
    }

    override fun initListener() {
        findViewById<YchToolbar>(R.id.toolbar).setOnBackClickListener { finish() }
        RxBus.clicks(findViewById<LinearLayoutCompat>(R.id.layout_head)) {
            // The picker opens only when granted is true; if either permission is refused, the tap
            // does nothing.
            RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                    if (granted) {
                        EasyPhotos.createAlbum(this@PersonInfoActivity, true, false, GlideEngine.getInstance())
                            .setFileProviderAuthority("com.zalralio.easyshipmentsdriver.fileprovider")
                            .setCount(1).start(object :
                                SelectCallback() {
                                // Cancelling the picker does nothing, so the avatar stays as it
                                // was.
                                override fun onCancel() {
                                }

                                override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                                    photos?.let { list ->
                                        if (list.isNotEmpty()) {
                                            // setCount(1) caps the selection at one photo, so only
                                            // the first entry is used; a null or empty list does
                                            // nothing.
                                            val photo = list[0]
                                            uploadFile(photo.uri) {
                                                submitHead(it)
                                            }
                                        }
                                    }
                                }
                            })
                    }
                }
        }
    }

    /**
     * Wraps the single Uri in a list for the upload call and passes only the first returned path
     * to onNext. If the result list is empty, the loading indicator is cleared and onNext is never
     * called.
     */
    fun uploadFile(uri: Uri, onNext: (String) -> Unit) {
        isLoading(true)
        HttpUtils.uploadFileWithUri(this, mutableListOf<Uri>().apply {
            add(uri)
        }) {
            isLoading(false)
            if (it.isNotEmpty()) {
                onNext(it[0])
            }
        }
    }

    private fun submitHead(path: String) {
        isLoading(true)
        // The request sets only headPic, so the other profile fields are not filled in by this
        // call.
        HttpUtils.submitPersonInfo(SubmitPersonInfoRequest().apply {
            headPic = path
        }) {
            isLoading(false)
            // When the result is false, only the loading indicator changes; the cached head URL
            // and the avatar view keep their old values.
            if (it) {
                CacheManager.setHeadUrl(path)
                Glide.with(this@PersonInfoActivity).load(path).error(R.mipmap.tx2)
                    .into(findViewById<CircleImageView>(R.id.iv_head))
            }
        }
    }
}
