/*
 * Handles the picture chosen for the business licence: it uploads it, stores the value uploadFile
 * returns in host.request.businessLicensePic and shows that value in iv_yyzz.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalralio.easyshipmentsdriver.R

class MotorcadeAuthSecondFragmentLicensePicSelectCallback(
    private val listener: MotorcadeAuthSecondFragmentLicensePicClickListener
) : SelectCallback() {
    override fun onResult(photos: java.util.ArrayList<Photo>?, isOriginal: Boolean) {
        // A null or empty selection changes nothing. Only the first photo is used, and cancelling
        // also leaves the previous picture and request value in place.
        if (photos.isNullOrEmpty()) return
        listener.fragment.host.uploadFile(photos[0].uri) {
            listener.fragment.host.request.businessLicensePic = it
            Glide.with(listener.fragment.host).load(it).into(listener.fragment.requireView().findViewById<ImageView>(R.id.iv_yyzz))
        }
    }

    override fun onCancel() {}
}
