// Stand-in for com.github.chrisbanes.photoview.PhotoView: an ImageView that reports taps (no zooming).
package com.github.chrisbanes.photoview

import android.content.Context
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

class PhotoView(context: Context) : AppCompatImageView(context) {
    private var tapX = 0f
    private var tapY = 0f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        tapX = event.x
        tapY = event.y
        return super.onTouchEvent(event)
    }

    fun setOnPhotoTapListener(listener: OnPhotoTapListener) {
        // Fractions of the view here; PhotoView measures them on the shown image.
        setOnClickListener { listener.onPhotoTap(this, tapX / width.coerceAtLeast(1), tapY / height.coerceAtLeast(1)) }
    }
}
