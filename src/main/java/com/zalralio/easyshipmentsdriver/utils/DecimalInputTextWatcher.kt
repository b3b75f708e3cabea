/*
 * Cuts typed numbers down to at most digits decimal places after each change.
 */
package com.zalralio.easyshipmentsdriver.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 小数位数最多保留 digits 位
 */
class DecimalInputTextWatcher(private val editText: EditText, private val digits: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val text = s?.toString() ?: return
        val dot = text.indexOf('.')
        // With digits 2, "3.14159" has 5 digits after the dot at index 1, so it becomes
        // substring(0, 4) = "3.14". setText calls this watcher again, and the shorter text passes
        // unchanged. The cursor then goes to the end.
        if (dot >= 0 && text.length - dot - 1 > digits) {
            editText.setText(text.substring(0, dot + digits + 1))
            editText.setSelection(editText.text.length)
        }
    }
}
