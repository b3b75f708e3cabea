// Stand-in for com.bigkoo.pickerview.view.BasePickerView (Android-PickerView): a picker shown as a dialog with 取消 / 确定.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

abstract class BasePickerView(
    protected val context: Context,
    private val title: String?,
    private val titleColor: Int?
) {
    protected abstract fun createContentView(): View

    protected abstract fun onConfirm(v: View)

    fun show() {
        val titleView = TextView(context).apply {
            text = title
            textSize = 18f
            gravity = Gravity.CENTER
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            titleColor?.let { setTextColor(it) }
        }
        // An AlertDialog here; the library lays its view over the decor view unless built as a
        // dialog.
        AlertDialog.Builder(context)
            .setCustomTitle(titleView)
            .setView(createContentView())
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { dialog, which -> onConfirm((dialog as AlertDialog).getButton(which)) }
            .show()
    }
}
