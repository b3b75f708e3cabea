/*
 * A delegate that reads and writes one SharedPreferences value on every access and keeps no copy
 * itself. Two delegates on the same file and key therefore see each other's writes.
 */
package com.zalralio.ychbase.manager

import android.content.Context
import com.zalralio.ychbase.app.context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A value kept in the SharedPreferences file [file] under [key]: String, Long or Boolean. */
class Preference<T>(private val file: String, private val key: String, private val default: T) :
    ReadWriteProperty<Any, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T = prefs(file).run {
        // The branch follows the runtime type of default, not T. A null default, as for
        // CacheManager.name, reads a String, and only String, Long and Boolean are handled.
        when (default) {
            is Long -> getLong(key, default)
            is Boolean -> getBoolean(key, default)
            else -> getString(key, default as String?)
        } as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // apply() makes the change visible in memory at once and writes it to disk in the
        // background.
        prefs(file).edit().apply {
            when (value) {
                is Long -> putLong(key, value)
                is Boolean -> putBoolean(key, value)
                else -> putString(key, value as String?)
            }
        }.apply()
    }

    companion object {
        fun prefs(file: String) = context.getSharedPreferences(file, Context.MODE_PRIVATE)
    }
}
