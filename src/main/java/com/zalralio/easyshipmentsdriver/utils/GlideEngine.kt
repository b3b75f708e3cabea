/*
 * Lets the EasyPhotos picker load images through Glide, using one shared instance. getInstance is
 * static on the JVM, so Java callers can use GlideEngine.getInstance().
 */
package com.zalralio.easyshipmentsdriver.utils

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * EasyPhotos 相册用 Glide 加载图片
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadPhoto(context: Context, uri: Uri, imageView: ImageView) {
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(uri).into(imageView)
    }

    companion object {
        private val instance = GlideEngine()

        @JvmStatic
        fun getInstance(): GlideEngine = instance
    }
}
