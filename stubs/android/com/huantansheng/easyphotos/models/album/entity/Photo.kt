// Stand-in for com.huantansheng.easyphotos.models.album.entity.Photo (EasyPhotos): one picked picture.
package com.huantansheng.easyphotos.models.album.entity

import android.net.Uri

class Photo(@JvmField val uri: Uri)
