// Stand-in for com.huantansheng.easyphotos.callback.SelectCallback (EasyPhotos): the pictures picked, or a cancel.
package com.huantansheng.easyphotos.callback

import com.huantansheng.easyphotos.models.album.entity.Photo

abstract class SelectCallback {
    abstract fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean)

    abstract fun onCancel()
}
