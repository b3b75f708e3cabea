/*
 * Small helpers over the shared application context: toasts, resource strings and colours, and
 * Android log calls. Every helper except the log ones reads context, so calling one before the
 * Application sets it throws UninitializedPropertyAccessException.
 */
package com.zalralio.ychbase.app

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/** The application context; the Application sets it in onCreate. */
@SuppressLint("StaticFieldLeak")
lateinit var context: Context

fun toast(msg: String?) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun toast(@StringRes id: Int) {
    Toast.makeText(context, id, Toast.LENGTH_SHORT).show()
}

/**
 * The JVM name differs because this extension and toast(String?) would otherwise compile to the
 * same static method.
 */
@JvmName("toastText")
fun String?.toast() = toast(this)

fun string(@StringRes id: Int): String = context.getString(id)

fun color(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun iLog(tag: String, msg: String) {
    Log.i(tag, msg)
}

fun eLog(tag: String, msg: String) {
    Log.e(tag, msg)
}
