// Stand-in for com.banzhi.statusmanager.interfaces.ViewLoader (StatusManager): makes one status view on first use.
package com.banzhi.statusmanager.interfaces

import android.content.Context
import android.view.View

abstract class ViewLoader(val context: Context) {
    val view: View by lazy { createView() }

    protected abstract fun createView(): View
}
