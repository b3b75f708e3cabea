// Stand-in for com.banzhi.statusmanager.view.SimpleLoadingView (StatusManager): a centred spinning ProgressBar.
package com.banzhi.statusmanager.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.banzhi.statusmanager.interfaces.ViewLoader

class SimpleLoadingView(context: Context) : ViewLoader(context) {
    override fun createView(): View = FrameLayout(context).apply {
        val size = ViewGroup.LayoutParams.WRAP_CONTENT
        addView(ProgressBar(context), FrameLayout.LayoutParams(size, size, Gravity.CENTER))
    }
}
