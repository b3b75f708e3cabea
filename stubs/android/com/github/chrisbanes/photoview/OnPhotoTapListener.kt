// Stand-in for com.github.chrisbanes.photoview.OnPhotoTapListener (PhotoView): a tap at x, y (fractions of the view).
package com.github.chrisbanes.photoview

import android.widget.ImageView

fun interface OnPhotoTapListener {
    fun onPhotoTap(view: ImageView, x: Float, y: Float)
}
