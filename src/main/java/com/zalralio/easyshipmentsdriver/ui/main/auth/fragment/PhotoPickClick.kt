/*
 * Click handler that has the user pick a photo through the host and uploads the first one. The
 * upload response is stored as the request's bankCardPic and loaded into the iv_yhk image view.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.zalralio.easyshipmentsdriver.R

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
internal class PhotoPickClick(private val fragment: DriverAuthFirstFragment) : Function1<View, Unit> {
    override fun invoke(it: View) {
        fragment.host.pickerPhoto(object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                // A null or empty result, like a cancel, leaves the request unchanged.
                if (photos.isNullOrEmpty()) return
                // Only the first photo is uploaded, even if several are returned.
                fragment.host.uploadFile(photos[0].uri) { response ->
                    fragment.host.request.bankCardPic = response
                    Glide.with(fragment.host).load(response).into(
                        fragment.view!!.findViewById<ImageView>(
                            R.id.iv_yhk
                        )
                    )
                }
            }

            override fun onCancel() {}
        })
    }
}
