// Stand-in for com.huantansheng.easyphotos.EasyPhotos and its album builder: picks pictures with the system's image picker.
package com.huantansheng.easyphotos

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo

object EasyPhotos {
    // the system picker shows the pictures (and offers its own sources): camera flag, width flag and engine go unused
    @JvmStatic
    fun createAlbum(activity: FragmentActivity, isShowCamera: Boolean, useWidth: Boolean, imageEngine: ImageEngine): AlbumBuilder =
        AlbumBuilder(activity)
}

class AlbumBuilder internal constructor(private val activity: FragmentActivity) {
    private var count = 1

    fun setFileProviderAuthority(fileProviderAuthority: String): AlbumBuilder = this

    fun setCount(selectorMaxCount: Int): AlbumBuilder = apply { count = selectorMaxCount }

    fun start(callback: SelectCallback) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        if (count > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        lateinit var launcher: ActivityResultLauncher<Intent>
        launcher = activity.activityResultRegistry.register(
            "easyphotos#" + picks++, ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher.unregister()
            val data = result.data
            val clip = data?.clipData
            val uris = if (clip != null) List(clip.itemCount) { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
            if (result.resultCode == Activity.RESULT_OK && uris.isNotEmpty()) {
                // Picks past the count are dropped and isOriginal is always false here;
                // EasyPhotos's own album stops selection at the count.
                callback.onResult(ArrayList(uris.take(count).map { Photo(it) }), false)
            } else {
                callback.onCancel()
            }
        }
        launcher.launch(intent)
    }

    private companion object {
        var picks = 0
    }
}
