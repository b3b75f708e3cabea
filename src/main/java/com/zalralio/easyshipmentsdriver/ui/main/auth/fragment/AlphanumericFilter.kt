/*
 * Rejects any text insertion that contains a character outside the pattern's class.
 */
package com.zalralio.easyshipmentsdriver.ui.main.auth.fragment

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

private object AlphanumericFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val pattern = Pattern.compile("[0-9a-zA-Z|一-龥]+")
        val matcher = pattern.matcher(source.toString())
        // An empty string discards the whole inserted chunk, so pasting "ab-1" inserts nothing,
        // while null keeps it.
        return if (!matcher.matches()) "" else null
    }
}
