/*
 * Lets a driver complete the loading (type 1) or unloading step of an order by entering a tonnage
 * and attaching up to nine document photos. The intent supplies the order id, the type and a
 * prefilled tonnage, and initData then loads the order's existing photos for that type into
 * listPic. listPic backs the adapter and is shared by the picker, the upload callback, the preview
 * launch and submit. It starts with an "ADD" marker tile that is dropped once nine photos are
 * present. Submit sends the tonnage and the photo URLs without the marker, then posts a refresh
 * event and closes.
 */
package com.zalralio.easyshipmentsdriver.ui.main.waybill

import android.Manifest
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.tbruyelle.rxpermissions3.RxPermissions
import com.zalralio.easyshipmentsdriver.R
import com.zalralio.easyshipmentsdriver.common.BaseActivity
import com.zalralio.easyshipmentsdriver.http.HttpUtils
import com.zalralio.easyshipmentsdriver.model.AddOrderTruckInfoGoodsRequest
import com.zalralio.easyshipmentsdriver.model.RequestWithId
import com.zalralio.easyshipmentsdriver.events.Events
import com.zalralio.easyshipmentsdriver.events.MessageEvent
import com.zalralio.easyshipmentsdriver.ui.main.waybill.adapter.BillsPicAdapter
import com.zalralio.easyshipmentsdriver.utils.DecimalInputTextWatcher
import com.zalralio.easyshipmentsdriver.utils.GlideEngine
import com.zalralio.easyshipmentsdriver.utils.NameUtil
import com.zalralio.easyshipmentsdriver.utils.RxBus
import com.zalralio.ychbase.app.toast
import kotlinx.android.synthetic.main.activity_effect_shipment.*
import org.greenrobot.eventbus.EventBus

/**
 * 完成装卸货
 */
class EffectShipmentActivity : BaseActivity() {

    companion object {
        const val KEY_ID = "key_id"
        const val KEY_TONNAGE = "key_tonnage"
        const val KEY_TYPE = "key_type"
    }

    /**
     * Read lazily on first use; extras!! throws if the activity was started without extras. Type 1
     * means loading, any other value unloading.
     */
    private val id: Long by lazy { intent.extras!!.getLong(KEY_ID) }
    private val type: Int by lazy { intent.extras!!.getInt(KEY_TYPE) }
    /**
     * A missing tonnage defaults to empty, leaving the field blank.
     */
    private val tonnage: String by lazy { intent.extras!!.getString(KEY_TONNAGE, "") }

    /**
     * Photo URLs in display order; "ADD" is added first in initView, so the add tile sits at index
     * 0 ahead of every photo.
     */
    var listPic: MutableList<String> = mutableListOf()
    lateinit var adapter: BillsPicAdapter

    override var layoutId: Int = R.layout.activity_effect_shipment

    override fun initView() {
        if (type == 1) {
            toolbar.setTitle("完成装货")
            tv_type_title.text = "装货吨位（吨/方）"
        } else {
            toolbar.setTitle("完成卸货")
            tv_type_title.text = "卸货吨位（吨/方）"
        }
        et_number.setText(tonnage)
        listPic.add("ADD")
        rv_pics.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        adapter = BillsPicAdapter(listPic)
        adapter.setOnItemClickListener { _, _, position ->
            if (listPic[position] == "ADD") {
                selectPhoto()
            } else {
                // Copy without the marker so the viewer gets only real photos, and look the index
                // up again in that copy, e.g. [ADD, a, b] tapped at 2 gives b at index 1.
                val list = listPic.toMutableList()
                list.remove("ADD")
                ActivityUtils.startActivity(
                    Bundle().apply {
                        putString("key_pics", NameUtil.parseListToStr(list))
                        putInt("key_position", list.indexOf(listPic[position]))
                    },
                    PhotoViewActivity::class.java
                )
            }
        }
        rv_pics.adapter = adapter
    }

    override fun initData() {
        getDriverOrderTruckInfoGoodsDetailInfo()
    }

    private fun selectPhoto() {
        pickerPhoto(object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                if (photos != null && photos.isNotEmpty()) {
                    val list = photos.map { it.uri }
                    uploadFile(list) {
                        if (it.isNotEmpty()) {
                            listPic.addAll(it)
                            // The marker plus nine photos makes ten entries, so the add tile is
                            // removed once the limit is reached.
                            if (listPic.size > 9) {
                                listPic.remove("ADD")
                            }
                            // Keeps the adapter refresh on the main thread whatever thread
                            // delivers the upload result.
                            runOnUiThread {
                                adapter.notifyDataSetChanged()
                            }
                        } else {
                            // An empty result is treated as a failed upload.
                            toast("上传超时，请尝试分批上传")
                        }
                    }
                }
            }

            override fun onCancel() {

            }

        })
    }

    private fun pickerPhoto(callback: SelectCallback) {
        RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe {
                if (it) {
                    // Nothing opens if either permission is denied. The quota is 9 minus the
                    // photos held (listPic minus the marker), so [ADD, a, b] allows 7 more.
                    EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.zalralio.easyshipmentsdriver.fileprovider")
                        .setCount(9 - (listPic.size - 1)).start(callback)
                }
            }
    }

    override fun initListener() {
        toolbar.setOnBackClickListener { finish() }
        et_number.addTextChangedListener(DecimalInputTextWatcher(et_number, 2))

        RxBus.clicks(tv_submit, 3) {

            if (et_number.text.toString().trim().isEmpty()) {
                toast("请输入吨位")
                return@clicks
            }

            // A size of 1 means only the marker is left, i.e. no photo yet; once the marker is
            // dropped the list holds nine photos.
            if (listPic.size == 1) {
                toast("请上传单据照片")
                return@clicks
            }

            val list = listPic.toMutableList()
            list.remove("ADD")
            HttpUtils.addOrderTruckInfoGoodsDetail(
                AddOrderTruckInfoGoodsRequest(
                    id,
                    et_number.text.toString().trim(),
                    type, NameUtil.parseListToStr(list)
                )
            ) {
                // On failure nothing happens and the screen stays open for another try.
                if (it) {
                    toast("提交成功")
                    // Notifies EventBus subscribers of REFRESH_ORDER_INFO before closing.
                    EventBus.getDefault().post(MessageEvent(Events.REFRESH_ORDER_INFO, ""))
                    finish()
                }
            }
        }
    }

    fun uploadFile(uri: List<Uri>, onNext: (List<String>) -> Unit) {
        // The loading indicator covers the whole upload and is hidden before onNext runs,
        // including when the result is empty.
        isLoading(true)
        HttpUtils.uploadFileWithUri(this, uri.toMutableList()){
            isLoading(false)
            onNext(it)
        }
    }

    private fun getDriverOrderTruckInfoGoodsDetailInfo() {
        isLoading(true)
        HttpUtils.getDriverOrderTruckInfoGoodsDetailInfo(RequestWithId(id)) {
            isLoading(false)
            // A null response leaves listPic untouched; only the info matching type is used, and a
            // missing one shows nothing.
            it?.let {
                if (type == 1) {
                    if (it.loadInfo != null) {
                        showPic(it.loadInfo.pics)
                    }
                } else {
                    if (it.unLoadInfo != null) {
                        showPic(it.unLoadInfo.pics)
                    }
                }
            }
        }
    }

    private fun showPic(urls: String) {
        val list: MutableList<String> = mutableListOf()
        // An empty string yields no entries rather than one blank URL.
        if (urls.isNotEmpty()) {
            urls.split(",").forEach {
                list.add(it)
            }
        }
        // Fewer than nine URLs are appended after the marker, so the add tile stays; nine or more
        // replace the whole list, dropping the marker so no more photos can be added.
        if (list.size < 9) {
            listPic.addAll(list)
        } else {
            listPic.clear()
            listPic.addAll(list)
        }
        adapter.notifyDataSetChanged()
    }
}
