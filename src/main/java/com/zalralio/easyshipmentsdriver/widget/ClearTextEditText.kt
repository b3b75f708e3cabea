/*
 * An EditText that shows a clear icon at its right end while it has text. A touch lifting over
 * that end empties the field, and the text watcher then removes the icon again.
 */
package com.zalralio.easyshipmentsdriver.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 有内容时右侧显示清除图标，点击清空
 */
class ClearTextEditText : AppCompatEditText {

    private val clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        // setCompoundDrawables uses these bounds as set, so the icon is drawn at half its own
        // size; for example, 48x48 becomes 24x24.
        clearIcon?.setBounds(0, 0, clearIcon.intrinsicWidth / 2, clearIcon.intrinsicHeight / 2)
        updateClearIcon()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateClearIcon()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun updateClearIcon() {
        val d = compoundDrawables
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(d[0], d[1], if (text.isNullOrEmpty()) null else clearIcon, d[3])
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // totalPaddingRight covers the right padding plus the right drawable, so this matches
        // touches from the icon's left edge to the view's right edge. Returning true keeps the
        // touch from reaching the default handling.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
            && event.x >= width - totalPaddingRight
        ) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }
}
